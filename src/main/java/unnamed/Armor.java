package unnamed;

/**
 * A randomly rolled armour piece (ItemFactory); the template table holds ItemData records.
 */
public final class Armor extends EquipmentItem {

	public Armor(ArmorTemplate template) {
		super((ItemData) template);
	}
}
