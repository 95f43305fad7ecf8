/*
 * Copies the template's damage, durability and rarity into its own fields when built, then answers
 * id, code, weight, price and requirement queries straight from the template. After construction,
 * only applyAffix changes the copied values: it adds the affix's amounts, then hands the affix to
 * the superclass.
 */
package unnamed;

/**
 * A weapon (main hand, slot 64) built from a WeaponTemplate; its damage and durability grow
 * with its affixes.
 */
public class Weapon extends Enchanted {
	public WeaponTemplate data;
	public int minDamage;
	public int maxDamage;

	public Weapon(WeaponTemplate template) {
		data = template;
		name = "/items/" + template.name;
		minDamage = template.minDamage;
		maxDamage = template.maxDamage;
		durability = template.durability;
		maxDurability = template.durability;
		rarity = template.rarity;
		stackable = false;
	}

	public int getId() {
		return data.category;
	}

	public String getCode() {
		return data.name;
	}

	public String describe() {
		return affixName(data.description);
	}

	public int weight() {
		return data.weight;
	}

	public int slotMask() {
		return 64;
	}

	public int requiredStrength() {
		// Returns the template's requiredLevel as the strength requirement.
		return data.requiredLevel;
	}

	public int requiredIntellect() {
		return baseRequirement();
	}

	public int basePrice() {
		return data.price;
	}

	public void applyAffix(ItemData affix) {
		minDamage += affix.minDamage;
		maxDamage += affix.maxDamage;
		// Raising both current and maximum durability by the same amount keeps any wear already
		// taken, e.g. 10/20 plus 5 gives 15/25.
		maxDurability += affix.durability;
		durability += affix.durability;
		super.applyAffix(affix);
	}
}
