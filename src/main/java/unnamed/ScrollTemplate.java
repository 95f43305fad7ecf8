package unnamed;

/**
 * A skill definition by id (1 to 15): the player level needed for each rank, the mana cost of
 * each rank and the icon.
 */
public final class ScrollTemplate
{
	public int id;
	/**
	 * minLevels[r] is the player level needed to go from rank r to r+1.
	 */
	public int[] minLevels;
	public int[] manaCosts;
	public String icon;
	public String name;
}
