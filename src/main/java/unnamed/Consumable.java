package unnamed;

/**
 * A usable or stackable item built from an ItemTemplate: gold, potions, the town portal, scrolls,
 * books and (through Modifier) amulets and rings.
 */
public class Consumable extends Spell {

	public Consumable(ItemTemplate template) {
		super(template);
	}

	/** The amount an accessory reports: its stack count. */
	public int computeAmount() {
		return count;
	}

	public Spell split() {
		// Returns a fresh Consumable of the same template, passed through copyRoll.
		return copyRoll(new Consumable(data));
	}
}
