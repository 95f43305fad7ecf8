package unnamed;

/**
 * Generation settings of one level, read as the six-line block SaveManager.readItemInfo parses:
 * start exit and end exit destinations, then "minLevel maxLevel minMonsters maxMonsters",
 * "minChests maxChests minItems maxItems", the overlay text (or null) and a spare line.
 */
public final class LevelInfo
{
	public int minLevel, maxLevel;
	public int minMonsters, maxMonsters;
	public int minChests, maxChests;
	public int minItems, maxItems;
	/** Destination of the exit at the level start. */
	public String startDestination;
	/** Destination of the exit at the level end. */
	public String endDestination;
	public String overlayText;

	/**
	 * ItemData's fields carry the level settings. This mapping must match the order in which
	 * readItemInfo fills them.
	 */
	public LevelInfo(ItemData d)
	{
		startDestination = d.id;
		endDestination = d.name;
		minLevel = d.minDamage;
		maxLevel = d.maxDamage;
		minMonsters = d.armorValue;
		maxMonsters = d.weight;
		minChests = d.price;
		maxChests = d.rarity;
		minItems = d.sellValue;
		maxItems = d.durability;
		overlayText = d.iconName;
	}
}
