package unnamed;

/**
 * Static weapon definition read from game.dat. Category 128 is never picked for random drops.
 */
public final class WeaponTemplate
{
	public String name;
	public String description;
	/**
	 * Weapon.getId returns it; category 128 is kept out of random drops.
	 */
	public int category;
	public int minLevel;
	public int requiredLevel;
	public int minDamage, maxDamage;
	public int weight;
	public int durability;
	public int price;
	public int rarity;
	public boolean twoHanded;
	public int reach;
}
