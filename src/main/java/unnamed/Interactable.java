package unnamed;

/**
 * An item, lying in the world (dropped by monsters and chests, picked up with FIRE) or carried in
 * the inventory, the equipment slots and the belt. Subclasses give the type bits, names and
 * stats; the defaults here fit a plain one-cell item.
 */
public class Interactable extends DynamicObject {
	/** True while the item still flies out after dropAt. */
	public boolean flying;
	/** 0 while flying out after dropAt, 1 once it lies still. */
	public int phase = 1;
	/** Drop level: decides the template pool and the affixes. */
	public int level;
	/** Colour grade: 2 magic, 3 rare, 4 unique; anything else is plain. */
	public int rarity;
	/** Seed the item was rolled from; -1 when built straight from a template (saved by code). */
	public long seed = -1L;
	/** Base path of the belt icon (".png" is appended). */
	public String iconPath;
	public boolean stackable;
	public int maxStack = 1;
	public long expiry = -1L;
	/** Stat triggers fired by Inventory.applyEffects while the item is worn; null when none. */
	public ItemList triggers;
	private long flyTime;

	public Interactable() {
		flags = 128;
	}

	/** Type bits: 1/2/4/8 armour, 16..256 weapons, 512 scroll, 1024 amulet, 2048 ring, 4096 gold,
	 * 8192 town portal, 0x8000 potion, 65536 book. */
	public int getId() {
		return 0;
	}

	/** The template code (the key of the template tables). */
	public String getCode() {
		return null;
	}

	/** The name shown to the player. */
	public String describe() {
		return getCode();
	}

	public int getValue() {
		return 0;
	}

	/** The affix list that ItemFactory.applyAffixes fills, or null when the item takes none. */
	public ItemList getAffixes() {
		return null;
	}

	/** Inventory cells taken (the backpack holds 60). */
	public int weight() {
		return 1;
	}

	/** The equipment slots (2..256) the item may be put on; 0 for none. */
	public int slotMask() {
		return 0;
	}

	/** Strength needed to wear it. */
	public int requiredStrength() {
		return 0;
	}

	/** Agility needed to wear it. */
	public int requiredAgility() {
		return 0;
	}

	/** Intellect needed to wear it. */
	public int requiredIntellect() {
		return 0;
	}

	/** Shop price of one unit. */
	public int getPrice() {
		return 0;
	}

	/** Gold a shop pays for one unit. */
	public int getSellPrice() {
		// A shop pays a quarter of the price, rounded down, so a price below 4 sells for nothing.
		return getPrice() / 4;
	}

	/**
	 * Adds an affix's stat bonus as a trigger that fires while the item is worn. Subclasses add
	 * their own bonuses (damage, armour, durability) first.
	 */
	public void applyAffix(ItemData affix) {
		// An affix of kind 0 adds no trigger. The list is created only on first need, so null
		// means no triggers.
		if (affix.kind != 0) {
			if (triggers == null)
				triggers = new ItemList();
			triggers.add(new Trigger(affix.kind, affix.amount));
		}
	}

	/**
	 * Puts the item into the world at the spot; it flies a short way out in a random direction
	 * and then lies still.
	 */
	public void dropAt(Layer spot) {
		GameState2.placeEntity(this, new Layer(spot.x, spot.y));
		// Subtracting 64 centres both random speeds on zero, so the item can fly out in any
		// direction.
		velocity.set(GameState2.nextRandom(129) - 64, GameState2.nextRandom(129) - 64);
		solid = false;
		flying = true;
		phase = 0;
		// The flight lasts 250 ms. move then stops the item and marks it lying still.
		flyTime = 250L;
	}

	public void move(long elapsed) {
		if (phase == 0) {
			flyTime -= elapsed;
			if (flyTime <= 0L) {
				// The velocity is cleared before super.move, so the frame that ends the flight
				// adds no drift.
				velocity.set(0, 0);
				flying = false;
				phase = 1;
			}
		}
		super.move(elapsed);
	}

	/**
	 * FIRE on the item: the player picks it up into the inventory; a full inventory leaves it on
	 * the floor and says so.
	 */
	public void onCollide(Character character) {
		// Only the Party picks items up; any other character touching the item does nothing. When
		// addItem refuses, the item stays in the world.
		if (character instanceof Party && !((Party) character).inventory.addItem(this)) {
			GameState2.pendingName = "Inventory full";
			GameState2.timeRemaining = 2500;
		}
	}

	public String toString() {
		return "Item";
	}
}
