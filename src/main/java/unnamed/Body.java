package unnamed;

/**
 * The body a creature wears, i.e. the animation source it is drawn from.
 */
public final class Body
{
	/**
	 * Creature.onBodyChanged builds a new Animator from this source, starting at idle1.
	 */
	public AnimSource source;
}
