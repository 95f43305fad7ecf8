package unnamed;

/**
 * A combatant in the world: the player or a monster.
 */
public abstract class Character extends DynamicObject
{
	/**
	 * Characters start at level 1 until something sets it.
	 */
	public int level = 1;

	public Character(String name)
	{
		super(name);
	}

	/**
	 * Applies a change of hit points and returns the resulting value; 0 means the character died.
	 */
	public abstract int adjustHp(int delta);
}
