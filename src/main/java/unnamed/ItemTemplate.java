package unnamed;

/**
 * Holds an item's fixed stats, price, stacking limits, category, class mask and code as plain
 * public fields, with no behaviour.
 */
public final class ItemTemplate{
	public String name;
	public String description;
	public byte rarity; 
	public short attack; 
	public short defense; 
	public short speed; 
	public short range; 
	public short cooldown; 
	public short manaCost;
	public short level;
	public short damage;
	public int price;
	public boolean stackable;
	public int category;
	public int classMask;
	public int maxStack;
	public String code;
}
