package unnamed;

/**
 * Equipment that can carry affixes ("enchantments"): weapons and armour. ItemFactory rolls the
 * affixes from the item's seed; each one applied adds its bonuses through applyAffix.
 */
public class Enchanted extends Equipment {
	/** Template value: the intellect an unenchanted item needs. */
	public int value;
	public String typeName;
	public ItemList enchantments = new ItemList();

	/** The highest affix value: the intellect the enchantments ask for. */
	public int baseRequirement() {
		// With no affixes this returns 0.
		int best = 0;
		for (int i = 0; i < enchantments.size; ++i) {
			ListNode affix = (ListNode) enchantments.get(i);
			if (affix.item.value > best)
				best = affix.item.value;
		}
		return best;
	}

	public int getValue() {
		return value;
	}

	public ItemList getAffixes() {
		return enchantments;
	}

	/** Magic and rare items cost more, by their grade. */
	public int getPrice() {
		int price = basePrice();
		// Grades 0 and 1 keep the base price. For example, base 100 at grade 3 costs 300.
		return rarity > 1 ? price * rarity : price;
	}

	public int basePrice() {
		return 0;
	}

	/**
	 * The shown name: grade 2 puts the last prefix (affix type 901) before and the last suffix
	 * after the base name; grade 3 puts a title by affix count before it.
	 */
	public final String affixName(String base) {
		if (rarity == 2) {
			String prefix = "";
			String suffix = "";
			for (int i = 0; i < enchantments.size; ++i) {
				ListNode affix = (ListNode) enchantments.get(i);
				// With several prefixes the last one wins. Every other affix type counts as a
				// suffix, and again the last one wins.
				if (affix.item.typeId == 901)
					prefix = affix.item.name + " ";
				else
					suffix = " " + affix.item.name;
			}
			return prefix + base + suffix;
		}
		if (rarity == 3) {
			// The default also catches counts of five or more.
			switch (enchantments.count) {
			case 1:
				return "Enchanted " + base;
			case 2:
				return "Magical " + base;
			case 3:
				return "Imbued " + base;
			case 4:
				return "Powerful " + base;
			default:
				return "Epic " + base;
			}
		}
		return base;
	}
}
