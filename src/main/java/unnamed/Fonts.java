package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A font of the text renderer (a system font with its line height), and the game's texts: the
 * story and help shown on the title menu and the first-visit notices of the character menus.
 */
public final class Fonts {

	/**
	 * Text of the story page on the title menu.
	 */
	public static String storyText =
		"The old mines under the town have woken up. Every night monsters climb out of the "
		+ "deep levels, and the miners who went down to stop them never came back.\n"
		+ "You are the last one the town can send. Choose your path as a warrior or a sorcerer, "
		+ "go down level by level, and find what stirs at the bottom.\n"
		+ "The town will trade with you between the fights: the healer, the blacksmith and the "
		+ "wizard sell what you need, and buy what you bring back.";

	/**
	 * Describes the key bindings. Keep it in step with the key handling when bindings change; the
	 * screens here use -6 as the left soft key and -7 as the right.
	 */
	public static String helpText =
		"ARROWS: walk.\n"
		+ "FIRE (5): act on the nearest thing in reach: attack a monster, open a chest or a "
		+ "door, pick up an item.\n"
		+ "LEFT SOFT KEY: the map; at an exit, change level.\n"
		+ "RIGHT SOFT KEY: the character menu (character, equipment, inventory, spellbook, map, "
		+ "main menu).\n"
		+ "7, *, 0, # and 9: use belt slots 1 to 5.\n"
		+ "3: go to the next level.\n"
		+ "In the menus the arrows move, FIRE or the left soft key chooses and the right soft key "
		+ "goes back.";

	/** Notice shown the first time the character menu opens. */
	public static String noticeText =
		"This is your character menu. Up and down choose an entry, FIRE or the left soft key "
		+ "opens it, the right soft key returns to the game.";

	/** Notice shown the first time the equipment menu opens. */
	public static String equipmentNotice =
		"Equipment: the arrows move between the slots. On a worn item the left soft key takes "
		+ "it off and FIRE shows it; on an empty slot the left soft key puts an item on. FIRE "
		+ "on the belt edits it. The right soft key goes back.";

	/** Notice shown the first time the inventory opens. */
	public static String inventoryNotice =
		"Inventory: the arrows move between the items, FIRE shows the chosen one and the left "
		+ "soft key drops it on the floor. The right soft key goes back.";

	public Font font;
	public int height;

	/**
	 * style and size are Font constants; the face is always the system font.
	 */
	public Fonts(int style, int size) {
		font = Font.getFont(Font.FACE_SYSTEM, style, size);
		// The line height is read once here, and the layout code uses this field rather than
		// asking the font again.
		height = font.getHeight();
	}
}
