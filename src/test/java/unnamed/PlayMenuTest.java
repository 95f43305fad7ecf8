package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The menus reached from play (F2: the character menu, F1 away from an exit: the map): character
 * sheet, equipment, inventory, spellbook, map and the way back to play. MAIN MENU (save, title)
 * is SaveTest.InPlay.
 */
public class PlayMenuTest extends GameHarness {

	@Test public void characterSheetSpendsLevelUpPointsThenBackToPlay() throws Exception { runInGame("unnamed.PlayMenuTest$Character"); }
	@Test public void equipmentShowsTakesOffPutsOnAndEditsTheBelt() throws Exception { runInGame("unnamed.PlayMenuTest$Equipment"); }
	@Test public void putOnListsOnlyWhatFitsAndWornArmourCounts() throws Exception { runInGame("unnamed.PlayMenuTest$Fit"); }
	@Test public void inventoryPagesShowsGoldAndDropsOnTheFloor() throws Exception { runInGame("unnamed.PlayMenuTest$Backpack"); }
	@Test public void spellbookPutsASpellOnOneBeltSlot() throws Exception { runInGame("unnamed.PlayMenuTest$Spellbook"); }
	@Test public void mapShowsTheLevelAndBackReturnsWhereItCameFrom() throws Exception { runInGame("unnamed.PlayMenuTest$Map"); }

	abstract static class MenuJob extends SaveTest.SaveJob {
		/** A new sorcerer in play; F2 opens the character menu, whose entry n is chosen with FIRE. */
		PlayerMenuState open(int entry) throws Exception {
			if (p == null)
				newGame(3, "level1", 0);
			// -7 is F2 in play, which opens the character menu.
			gs.onKey(-7);
			gs.update(16);
			PlayerMenuState menu = menu();
			assertTrue(menu.scene instanceof PlayerMenu);
			keys(menu, Canvas.DOWN, entry);
			keys(menu, Canvas.FIRE, 1);
			closeOverlay(menu);
			return menu;
		}

		/** The texts the scene draws, each with its colour ("text#rrggbb;"). */
		static String shown(PlayerMenuState menu) throws Exception {
			return shown(menu.scene, true);
		}

		static void has(String shown, String text) {
			assertTrue(text + " in " + shown, shown.indexOf(text) != -1);
		}

		Interactable worn(int slot) {
			// Worn items are keyed by their slot number as an Integer.
			return (Interactable) p.inventory.slots.get(new Integer(slot));
		}
	}

	public static class Character extends MenuJob {
		protected void play() throws Exception {
			newGame(3, "level1", 0);
			Layer at = new Layer(p.position.x, p.position.y);
			// 100 exp reaches level 2, which brings 5 points to spend.
			p.addExp(100);
			gs.update(16);
			assertTrue(gs.hud.showLevelUp);
			PlayerMenuState menu = open(0);
			assertTrue(menu.scene instanceof StatContainer);
			int str = p.stats.strength, intel = p.stats.intellect, hp = p.maxHp, mp = p.maxMp;
			String s = shown(menu);
			has(s, "Level 2  Exp 100#");
			has(s, "HP " + p.hp + "/" + hp + "#");
			has(s, "MP " + p.mp + "/" + mp + "#");
			has(s, "Intellect#");
			has(s, ";" + intel + "#");
			has(s, "Points to spend: 5");
			// FIRE or the left soft key spends one point on the chosen attribute; HP and mana follow.
			keys(menu, Canvas.FIRE, 1);
			keys(menu, Canvas.DOWN, 2);
			keys(menu, -6, 5);
			assertEquals(str + 1, p.stats.strength);
			assertEquals(intel + 4, p.stats.intellect);
			assertEquals(hp + 3, p.maxHp);
			assertEquals(mp + 12, p.maxMp);
			assertEquals(0, p.levelUpPoints);
			// With no points left, the points line is no longer drawn.
			assertEquals(-1, shown(menu).indexOf("Points"));
			// BACK twice: the play it was, without "LevelUp".
			keys(menu, -7, 2);
			assertSame(gs, current());
			assertEquals(at.x, p.position.x);
			assertEquals(at.y, p.position.y);
			gs.update(16);
			assertFalse(gs.hud.showLevelUp);
		}
	}

	public static class Equipment extends MenuJob {
		protected void play() throws Exception {
			PlayerMenuState menu = open(1);
			EquipmentMenu eq = (EquipmentMenu) menu.scene;
			Interactable staff = worn(64);
			// The worn staff gives the character's one attack.
			assertEquals(1, p.attacks.count);
			keys(menu, Canvas.LEFT, 1);
			keys(menu, Canvas.DOWN, 1);
			// LEFT then DOWN reaches the main-hand slot, 64.
			assertEquals(64, eq.selected.id);
			String s = shown(menu);
			has(s, "Sorcerer Staff");
			has(s, "TAKE OFF");
			// INFO (FIRE) on the filled slot.
			keys(menu, Canvas.FIRE, 1);
			assertSame(staff, ((ItemDetailScreen) menu.scene).item);
			has(shown(menu), "DMG 1-4");
			keys(menu, -7, 1);
			assertSame(eq, menu.scene);
			// TAKE OFF: into the backpack, and the weapon's attack is gone.
			keys(menu, -6, 1);
			assertNull(worn(64));
			assertTrue(p.inventory.items.contains(staff));
			assertEquals(0, p.attacks.count);
			// PUT ON from the empty slot: the staff is offered and worn again.
			keys(menu, -6, 1);
			has(shown(menu), "Sorcerer Staff");
			keys(menu, Canvas.FIRE, 1);
			assertSame(eq, menu.scene);
			assertSame(staff, worn(64));
			assertFalse(p.inventory.items.contains(staff));
			assertEquals(1, p.attacks.count);
			// EDIT on the belt: slot 9 gets the mana potion, which leaves slot *.
			keys(menu, Canvas.DOWN, 2);
			// Element 11 is the belt.
			assertSame(eq.elements[11], eq.selected);
			keys(menu, Canvas.FIRE, 1);
			keys(menu, Canvas.DOWN, 4);
			keys(menu, -6, 1);
			s = shown(menu);
			has(s, "Greater Mana Potion");
			has(s, "Fire Bolt#80c0ff");
			assertEquals("the town portal is no belt item", -1, s.indexOf("Town Portal"));
			keys(menu, Canvas.DOWN, 1);
			keys(menu, Canvas.FIRE, 1);
			QuickSlots.Slot[] belt = p.quickSlots.slots;
			// Belt index 4 is key 9 and index 1 is key *, the key order PlayTest.Belt presses (7,
			// *, 0, #, 9).
			assertEquals("GMP", belt[4].spell.getCode());
			assertNull(belt[1].spell);
			has(shown(menu), "9: Greater Mana Potion");
			keys(menu, -7, 1);
			assertSame(eq, menu.scene);
		}
	}

	public static class Fit extends MenuJob {
		protected void play() throws Exception {
			PlayerMenuState menu = open(1);
			EquipmentMenu eq = (EquipmentMenu) menu.scene;
			// Made straight from the armour templates, so the strength needs are those of the
			// data.
			EquipmentItem cap = new EquipmentItem((ItemData) ItemFactory.armorTemplates.get("HLM"));
			EquipmentItem mail = new EquipmentItem((ItemData) ItemFactory.armorTemplates.get("ARM"));
			p.inventory.addItem(cap);
			p.inventory.addItem(mail);
			// The head slot offers the cap only: not the body armour, potions or the portal.
			assertEquals(2, eq.selected.id);
			keys(menu, -6, 1);
			EmptySlotScreen put = (EmptySlotScreen) menu.scene;
			String s = shown(menu);
			has(s, "Leather Cap");
			assertEquals(-1, s.indexOf("Leather Armor"));
			assertEquals(-1, s.indexOf("Potion"));
			keys(menu, Canvas.FIRE, 1);
			assertSame(cap, worn(2));
			// With only the cap worn, defence equals its armour class.
			assertEquals(cap.armorClass, p.defense);
			assertTrue(p.defense > 0);
			// The body armour needs more strength than a new sorcerer has: refused, still listed.
			keys(menu, Canvas.DOWN, 1);
			// One DOWN from the head slot is the body slot, id 4.
			assertEquals(4, eq.selected.id);
			keys(menu, -6, 1);
			keys(menu, Canvas.FIRE, 1);
			assertTrue(menu.scene instanceof EmptySlotScreen);
			assertNull(worn(4));
			has(shown(menu), "Requirements not met");
			keys(menu, -7, 1);
			// TAKE OFF the cap: defence back to none.
			keys(menu, Canvas.UP, 1);
			keys(menu, -6, 1);
			assertNull(worn(2));
			assertEquals(0, p.defense);
			// A slot nothing fits.
			keys(menu, Canvas.RIGHT, 1);
			keys(menu, Canvas.DOWN, 1);
			keys(menu, Canvas.DOWN, 1);
			// RIGHT then two DOWNs reach slot 512, which nothing carried fits.
			assertEquals(512, eq.selected.id);
			keys(menu, -6, 1);
			has(shown(menu), "Nothing fits here.");
		}
	}

	public static class Backpack extends MenuJob {
		protected void play() throws Exception {
			newGame(3, "level1", 0);
			Inventory inv = p.inventory;
			// Backpack: LHP, GMP, TNP, eight caps, a magic weapon; the menu lists gold after them.
			for (int i = 0; i < 8; i++)
				inv.addItem(new EquipmentItem((ItemData) ItemFactory.armorTemplates.get("HLM")));
			// Only its rarity 2 is relied on; it is shown in #0033ff.
			Weapon sword = GameState2.itemFactory.newWeapon(1, 2);
			assertTrue(inv.addItem(sword));
			assertEquals(2, sword.rarity);
			inv.coins = 777;
			PlayerMenuState menu = open(2);
			InventoryMenu im = (InventoryMenu) menu.scene;
			// 3 starting items + 8 caps + the sword = 12, plus the gold entry the menu lists = 13.
			assertEquals(13, inv.items.size);
			has(shown(menu), "Used inventory space: " + inv.weight + "/60");
			// Right past the last column scrolls a row of three while items lie beyond, then stops.
			keys(menu, Canvas.RIGHT, 6);
			assertEquals(2, im.scrollRow);
			assertSame(im.buttonImages[0], im.cells[13].image);
			assertSame(im.buttonImages[3], im.cells[12].image);
			has(shown(menu), "Gold - 777 pcs");
			keys(menu, -6, 1);
			assertEquals("gold is not dropped", 13, inv.items.size);
			keys(menu, Canvas.DOWN, 1);
			keys(menu, Canvas.LEFT, 1);
			keys(menu, Canvas.DOWN, 1);
			String s = shown(menu);
			has(s, sword.describe() + "#0033ff");
			has(s, "" + sword.durability + "/" + sword.maxDurability);
			// INFO: the item in the colour of its rarity.
			keys(menu, Canvas.FIRE, 1);
			assertSame(sword, ((ItemDetailScreen) menu.scene).item);
			has(shown(menu), sword.describe() + "#0033ff");
			keys(menu, -7, 1);
			// DROP: out of the backpack onto the level's floor by the player.
			int weight = inv.weight;
			keys(menu, -6, 1);
			assertFalse(inv.items.contains(sword));
			assertEquals(weight - sword.weight(), inv.weight);
			// The floor cell is found from the sword's new position.
			Cell cell = GameState2.level.getTile(sword.position.x, sword.position.y);
			assertTrue(cell.entities.contains(sword));
			// Dropped within a Manhattan distance of 100 of the player.
			assertTrue(Math.abs(sword.position.x - p.position.x) + Math.abs(sword.position.y - p.position.y) < 100);
			// Left from the first column scrolls back; BACK takes the listed gold out again.
			keys(menu, Canvas.LEFT, 4);
			assertEquals(0, im.scrollRow);
			keys(menu, -7, 1);
			assertTrue(menu.scene instanceof PlayerMenu);
			// 13 less the dropped sword and the gold entry BACK takes out = 11.
			assertEquals(11, inv.items.size);
			for (int i = 0; i < inv.items.size; i++)
				assertFalse("GLD".equals(((Interactable) inv.items.get(i)).getCode()));
		}
	}

	public static class Spellbook extends MenuJob {
		protected void play() throws Exception {
			PlayerMenuState menu = open(3);
			SpellbookMenu book = (SpellbookMenu) menu.scene;
			has(shown(menu), "Fire Bolt#80c0ff;R1");
			assertTrue(menu.scene == book);
			QuickSlots.Slot[] belt = p.quickSlots.slots;
			// Fireball goes to the free slot 9.
			keys(menu, Canvas.DOWN, 4);
			keys(menu, Canvas.FIRE, 1);
			has(shown(menu), "Fireball");
			keys(menu, Canvas.FIRE, 1);
			// Task 6 is Fireball.
			assertEquals(6, belt[4].task.info.id);
			// Fire Bolt, on slot 0, put on slot 9 leaves slot 0 and replaces Fireball.
			keys(menu, Canvas.UP, 4);
			keys(menu, -6, 1);
			keys(menu, Canvas.DOWN, 2);
			keys(menu, -6, 1);
			assertEquals(1, belt[4].task.info.id);
			// belt[2] is key 0, where Fire Bolt was.
			assertNull(belt[2].task);
			// -1: Fireball is on no belt slot now.
			assertEquals(-1, p.quickSlots.findTaskSlot(6));
			keys(menu, -7, 1);
			assertTrue(menu.scene instanceof PlayerMenu);
		}
	}

	public static class Map extends MenuJob {
		protected void play() throws Exception {
			newGame(3, "level1", 0);
			TileMap level = GameState2.level;
			// F1 away from an exit: the map; the player is drawn where he stands.
			level.moveEntity(p, new Layer(200, 150));
			gs.update(16);
			assertNull(GameState2.viewport);
			// -6 is F1 here; away from an exit it opens the map.
			gs.onKey(-6);
			gs.update(16);
			PlayerMenuState menu = menu();
			assertTrue(menu.scene instanceof MapView);
			Image shot = Image.createImage(128, 160);
			menu.render(shot.getGraphics());
			// Level coordinates are scaled onto the map's area: x to x * 127 / w across, and y to
			// y * bottom / h down to the bottom bar. For example, x 200 on a level 640 wide lands
			// at 200 * 127 / 640 = 39.
			int w = level.width * GameData.tileSize.x, h = level.height * GameData.mapSize.y, bottom = 160 - ScreenScale.scaleY(227);
			// These are the pixels at the player, the start exit and the end exit.
			assertEquals(0xe6e646, pixel(shot, 200 * 127 / w, 150 * bottom / h));
			assertEquals(0x3cb446, pixel(shot, level.startPos.x * 127 / w, level.startPos.y * bottom / h));
			assertEquals(0x3c46b4, pixel(shot, level.endPos.x * 127 / w, level.endPos.y * bottom / h));
			// The walls are the black lines: without them none are left.
			int walls = black(shot, bottom);
			for (int x = 0; x < level.width; x++)
				for (int y = 0; y < level.height; y++)
					if (level.tiles[x][y] != null)
						level.tiles[x][y].sides = null;
			menu.render(shot.getGraphics());
			// First more than 300 black pixels, so the later zero cannot come from a blank map.
			assertTrue(walls > 300);
			assertEquals(0, black(shot, bottom));
			keys(menu, -7, 1);
			assertSame(gs, current());
			// From the character menu, BACK returns to it.
			menu = open(4);
			assertTrue(menu.scene instanceof MapView);
			keys(menu, -7, 1);
			assertTrue(menu.scene instanceof PlayerMenu);
		}

		static int pixel(Image image, int x, int y) {
			int[] rgb = new int[1];
			image.getRGB(rgb, 0, 1, x, y, 1, 1);
			// Alpha is masked off, so colours compare as 0xrrggbb.
			return rgb[0] & 0xffffff;
		}

		static int black(Image image, int height) {
			int n = 0;
			for (int y = 0; y < height; y++)
				for (int x = 0; x < 128; x++)
					if (pixel(image, x, y) == 0)
						n++;
			return n;
		}
	}
}
