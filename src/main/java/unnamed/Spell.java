package unnamed;

public class Spell extends Interactable {
	public ItemTemplate data;
	public int count;

	public Spell(ItemTemplate data) {
		this.size = 1;
		this.data = data;
		this.maxStack = 1;
		this.count = 1;

		// Category bit 0x8000 picks the icon from the class mask: bits 0x15 give health and bits
		// 0x2a give mana. If both match, mana wins because it is set last. Other categories look
		// up their icon by category number.
		if ((this.data.category & 0x8000) != 0) {
			if ((this.data.classMask & 0x15) != 0)
				this.iconPath = "/items/health";

			if ((this.data.classMask & 0x2a) != 0)
				this.iconPath = "/items/mana";
		} else
			this.iconPath = (String) GameData.iconPaths.get(Integer.toString(this.data.category));
		this.stackable = false;
		this.flags = 128;
		this.expiry = -1;
		this.name = "/items/" + data.code;
	}

	/**
	 * The stack limit depends only on the category. Any other category stacks to 1.
	 */
	public final int getMaxStack() {
		switch (this.data.category) {
		case 512:
			return 512;
		case 1024:
			return 384;
		case 2048:
			return 16;
		case 32768:
			return 512;
		default:
			return 1;
		}
	}

	public final int getSize() {
		return 1;
	}

	public final int getDurability() {
		return 0;
	}

	public final int getMaxDurability() {
		return 0;
	}

	public int getValue() {
		return 0;
	}

	public final int getId() {
		return this.data.category;
	}

	public String describe() {
		return this.data.name;
	}

	public final void useOn(Party party) {
		// Health bits are checked first and return, so an item matching both only heals. Both
		// paths use computeHealAmount.
		if ((this.data.classMask & 0x15) != 0) {
			int healAmount = party.itemFactory.computeHealAmount(party, this);
			party.gainHp(healAmount);
			return;
		}
		if ((this.data.classMask & 0x2a) != 0) {
			int manaAmount = party.itemFactory.computeHealAmount(party, this);
			party.gainMp(manaAmount);
		}
	}

	public ItemList getSlot() {
		return null;
	}

	public final String getCode() {
		return this.data.code;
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
			GameState2.openTownPortal();
			return true;
		}
		return false;
	}

	public int getPrice() {
		return rarity > 1 ? data.price * rarity : data.price;
	}

	/**
	 * A new single unit of the same kind and roll, for taking one off a stack.
	 */
	public Spell split() {
		return copyRoll(new Spell(data));
	}

	protected final Spell copyRoll(Spell unit) {
		unit.seed = seed;
		unit.level = level;
		unit.rarity = rarity;
		return unit;
	}
}
