package unnamed;

/**
 * Percent resistances against damage kinds 2 to 5.
 */
public final class Resistances
{
	/**
	 * Each value is a percent, and all four start at 0.
	 */
	public int kind2, kind3, kind4, kind5;
}
