package unnamed;

/**
 * A usable or stackable item built from an ItemTemplate: gold, potions, the town portal, scrolls,
 * books and (through Modifier) amulets and rings.
 */
public class Consumable extends Spell {

	public Consumable(ItemTemplate template) {
		super(template);
	}

	/**
	 * Uses one unit on the party: a potion heals or restores mana, the town portal opens an exit
	 * to town where the party stands. Returns true when the unit was used up.
	 */
	public boolean apply(Party party) {
		if ((data.category & 0x8000) != 0) {
			useOn(party);
			return true;
		}
		if ((data.category & 8192) != 0) {
			new Viewport(new Layer(party.position.x, party.position.y), 500, "town", 0);
			return true;
		}
		return false;
	}

	/** The amount an accessory reports: its stack count. */
	public int computeAmount() {
		return count;
	}

	public Spell split() {
		return copyRoll(new Consumable(data));
	}
}
