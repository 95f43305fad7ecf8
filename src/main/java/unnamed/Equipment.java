package unnamed;

/**
 * A worn item that wears down: every hit its wearer takes lowers the durability by one, and a
 * blacksmith repairs it for gold.
 */
public class Equipment extends Interactable {
	public int durability;
	public int maxDurability;

	public void wear() {
		if (durability > 0)
			durability--;
	}

	/** Gold to bring the durability back to the maximum: a quarter of the price for a full repair. */
	public int getRepairPrice() {
		if (maxDurability <= 0 || durability >= maxDurability)
			return 0;
		// The leading 1 makes any partial repair cost at least one gold. For example, price 400,
		// max 40 and durability 20 give 1 + 20*400/160 = 51.
		return 1 + (maxDurability - durability) * getPrice() / (4 * maxDurability);
	}

	public void repair() {
		durability = maxDurability;
	}

	/** A worn-down item sells for less. */
	public int getSellPrice() {
		int price = super.getSellPrice();
		// A half-worn item sells for three quarters of the plain price, and a fully worn one for
		// half.
		return maxDurability > 0 ? price * (maxDurability + durability) / (2 * maxDurability) : price;
	}
}
