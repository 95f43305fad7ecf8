package unnamed;

/**
 * One affix of an item's affix list: the affix definition (typeId 901 marks a prefix, any other a
 * suffix) and how it is applied to a rolled item.
 */
public final class ListNode {
	public ItemData item;

	public ListNode(ItemData affix) {
		item = affix;
	}

	/**
	 * The same affix definition is applied whether the rolled item is a weapon or armor.
	 */
	public final void applyTo(Weapon weapon) {
		weapon.applyAffix(item);
	}

	public final void applyTo(EquipmentItem armor) {
		armor.applyAffix(item);
	}
}
