package unnamed;

/**
 * A timed status on a monster: while turns last, its damage and hit power are reduced by the
 * given percents; remaining counts down in milliseconds.
 */
public final class StatusEffect
{
	public long remaining;
	public int turns;
	/**
	 * Whole percents: 25 takes a quarter off.
	 */
	public int damageReduction;
	public int hitReduction;

	public StatusEffect()
	{
	}
}
