package unnamed;

/**
 * A worn item that only adds stat triggers: amulets (slot 16) and rings (slots 128 and 256).
 */
public class Modifier extends Consumable {

	public Modifier(ItemTemplate template) {
		super(template);
	}

	public int slotMask() {
		if ((data.category & 1024) != 0)
			return 16;
		// 384 is both ring slots (128 | 256). A category that is neither amulet nor ring fits no
		// slot (0).
		return (data.category & 2048) != 0 ? 384 : 0;
	}
}
