package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import framework.MIDletTemplate;
import rpg.game.Monster;

import org.junit.Test;

/**
 * Saving: a game saved in play or in town continues where it was through the title's CONTINUE,
 * leaving the MIDlet saves, the "end" exit saves and returns to the title; and the item records
 * the save is made of.
 */
public class SaveTest extends GameHarness {

	/**
	 * Each job is named by its binary class name (Outer$Inner), so renaming a nested job class
	 * means changing its string here too.
	 */
	@Test public void gameSavedInPlayContinuesWhereItWas() throws Exception { runInGame("unnamed.SaveTest$InPlay"); }
	@Test public void gameSavedInTownContinuesInTown() throws Exception { runInGame("unnamed.SaveTest$InTown"); }
	@Test public void destroyingTheMidletDuringAGameSavesIt() throws Exception { runToExit("unnamed.SaveTest$Leave"); }
	@Test public void endExitSavesAndReturnsToTheTitle() throws Exception { runInGame("unnamed.SaveTest$End"); }
	@Test public void continueIsOfferedOnlyAfterASave() throws Exception { runInGame("unnamed.SaveTest$NoSave"); }
	@Test public void everyItemKindReadsBackInStep() throws Exception { runInGame("unnamed.SaveTest$Items"); }

	/** A job on a new game (TSEVEN, saving to t7slot) and the menus it reaches. */
	abstract static class SaveJob extends GameJob {
		/**
		 * Every SaveJob plays as TSEVEN and saves to t7slot; continueGame and the loadGameInfo
		 * assertions expect exactly that slot.
		 */
		void newGame(int classId, String level, int ori) {
			newGame(classId, "TSEVEN", "t7slot", level, ori);
		}

		/** The menu state the game switched to, with its first scene started and any overlay closed. */
		PlayerMenuState menu() throws Exception {
			PlayerMenuState menu = (PlayerMenuState) current();
			menu.update(0);
			menu.render(g);
			closeOverlay(menu);
			return menu;
		}

		/** Closes the menu's overlay (a screen's first-visit help text), as a player does. */
		static void closeOverlay(PlayerMenuState menu) {
			// Each left soft key press is followed by update(0) until the overlay is gone, so an
			// overlay that never closes hangs the job.
			while (PlayerMenuState.overlay != null) {
				menu.onKey(-6);
				menu.update(0);
			}
		}

		/** The FIRE-left soft key on the start exit the new game stands on: the town's menu. */
		PlayerMenuState enterTown() throws Exception {
			// The first frame sets the viewport's destination, which shows the new game stands on
			// the town exit; the second update after the key makes the switch.
			gs.update(16);
			assertEquals("town", GameState2.viewport.destination);
			gs.onKey(-6);
			gs.update(16);
			return menu();
		}

		/** Presses a key (a game action, or a soft key when negative) on the menu, then draws it. */
		void keys(PlayerMenuState menu, int key, int times) {
			for (int i = 0; i < times; i++)
				menu.onKey(key < 0 ? key : r.getKeyCode(key));
			menu.render(g);
		}

		/** Chooses CONTINUE on the title the menu shows (the first row, there only after a save). */
		void continueGame(PlayerMenuState menu) throws Exception {
			MainMenu title = (MainMenu) menu.scene;
			assertEquals("t7slot", title.saveInfo);
			// minSelected is -1 only once a save exists (see NoSave), which puts CONTINUE on the
			// first row for the following press.
			assertEquals(-1, title.minSelected);
			menu.onKey(-6);
		}

		/** The player as its save record holds it. */
		static String player() {
			// Any player field left out of this line goes unchecked by the save round trips that
			// compare it before and after.
			Party p = GameState2.player;
			StringBuffer s = new StringBuffer(p.playerName + " " + p.classId + " " + p.level + " " + p.exp + " "
					+ p.hp + "/" + p.maxHp + " " + p.mp + " " + p.levelUpPoints + " " + p.progress + " "
					+ p.unlockedLevel + " " + p.killCount + " " + p.playTime + " " + p.baseItemId + " "
					+ p.inventory.coins + " " + p.inventory.weight + " @" + p.position.x + "," + p.position.y + " "
					+ p.stats.strength + " " + p.stats.tier12Kills + " tasks");
			for (int i = 0; i < p.tasks.count; i++)
				s.append(" " + ((Task) p.tasks.get(i)).info.id + ":" + ((Task) p.tasks.get(i)).level);
			s.append(" items");
			for (int i = 0; i < p.inventory.items.count; i++)
				s.append(" " + item((Interactable) p.inventory.items.get(i)));
			s.append(" worn");
			// k runs 1, 2, 4 ... 256: nine slot keys, each printed "-" when empty.
			for (int k = 1; k <= 256; k *= 2)
				s.append(" " + item((Interactable) p.inventory.slots.get(new Integer(k))));
			s.append(" belt");
			for (int c = 0; c < p.quickSlots.slots.length; c++) {
				QuickSlots.Slot slot = p.quickSlots.slots[c];
				s.append(" " + slot.type + (slot.task != null ? ":" + slot.task.info.id : "")
						+ (slot.spell != null ? ":" + slot.spell.getCode() : ""));
			}
			return s.toString();
		}

		static String item(Interactable item) {
			// Null prints "-", so empty slots and null items read back compare equal as text.
			if (item == null)
				return "-";
			return item.getCode() + "/" + item.getId() + "/" + item.describe() + "/" + item.rarity
					+ (item instanceof Spell ? "/x" + ((Spell) item).count : "")
					+ (item instanceof Equipment ? "/" + ((Equipment) item).durability + "of" + ((Equipment) item).maxDurability : "");
		}

		/** Every saved kind of entity on the level, one sorted line each. */
		static String[] census() {
			// Lines are sorted before they are returned, so the order of the entity list does not
			// affect comparisons across a save and load.
			Vector v = new Vector(), all = entities();
			for (int i = 0; i < all.size(); i++) {
				Entity e = (Entity) all.elementAt(i);
				String at = e.position.x + "," + e.position.y + " ";
				if (e instanceof Interactable)
					v.addElement("I " + at + item((Interactable) e));
				else if (e instanceof Chest)
					v.addElement("C " + at + ((Chest) e).opened + ((Chest) e).looted + ((Chest) e).closed + " "
							+ ((Chest) e).animation.current.clip.name);
				else if (e instanceof PlacedEntity)
					v.addElement("P " + at + ((PlacedEntity) e).minLevel + "-" + ((PlacedEntity) e).maxLevel);
				else if (e instanceof Monster)
					v.addElement("M " + at + ((Monster) e).template.name + " tier" + ((Monster) e).tier + " hp"
							+ ((Monster) e).baseHp + (((Monster) e).seed == -1 ? " named" : " seeded"));
				else if (e instanceof Message)
					v.addElement("T " + at + ((Message) e).text + " " + ((Message) e).duration);
			}
			String[] lines = new String[v.size()];
			v.copyInto(lines);
			Arrays.sort(lines);
			return lines;
		}

		/** The first entity of that class (and monster tier, if a Monster) on the level. */
		static Entity find(Class c, int tier) {
			// Tier is only checked on Monsters; for other classes it is ignored and callers pass
			// 0. Returns null when nothing matches.
			Vector all = entities();
			for (int i = 0; i < all.size(); i++)
				if (c.isInstance(all.elementAt(i))
						&& (!(all.elementAt(i) instanceof Monster) || ((Monster) all.elementAt(i)).tier == tier))
					return (Entity) all.elementAt(i);
			return null;
		}
	}

	public static class InPlay extends SaveJob {
		protected void play() throws Exception {
			// The hall of fame is to list this game's save alone.
			drop("halloffame");
			newGame(3, "level1", 0);
			ItemFactory f = GameState2.itemFactory;
			p.level = 6;
			p.exp = 5000;
			p.hp = 3;
			p.levelUpPoints = 2;
			p.unlockedLevel = 3;
			p.killCount = 9;
			p.stats.tier12Kills = 4;
			p.inventory.coins = 1234;
			p.updateStats();
			p.inventory.addItem(f.newWeapon(4, 2));
			// a second healing potion stacks on the first (each unit weighs)
			p.inventory.addItem(new Spell((ItemTemplate) ItemFactory.itemTemplates.get("LHP")));
			// A spawn point far from the start: an opened and a closed chest, two groups of monsters
			// (one by name, one by seed), a message and an item on the floor.
			Layer at = find(PlacedEntity.class, 0).position;
			// Colliding opens and loots this chest ("truetruefalse open"); the other is never
			// touched ("falsefalsetrue closed").
			new Chest("/chest.anim", f, 2, new Layer(at.x + 30, at.y)).onCollide(p);
			new Chest("/chest.anim", f, 1, new Layer(at.x - 30, at.y));
			GameState2.spawnMonsterByName(at, (String) ItemFactory.monsterDefs.keys().nextElement(), 14);
			GameState2.spawnRandomMonster(new Layer(at.x, at.y + 20), 1, 3);
			new Message(new Layer(at.x, at.y - 20), "Deeper", 4);
			f.newArmor(2, 1).dropAt(new Layer(at.x + 10, at.y + 10));
			// F2 in play: the character menu, whose MAIN MENU entry saves and shows the title.
			gs.onKey(-7);
			gs.update(16);
			// A dying monster (the tier-14 leader) is not saved.
			String[] all = census();
			Vector saved = new Vector();
			for (int i = 0; i < all.length; i++)
				if (all[i].indexOf(" tier14 ") == -1)
					saved.addElement(all[i]);
			// Exactly one census line has " tier14 "; the message lists every line if that fails.
			assertEquals(Arrays.asList(all).toString(), all.length - 1, saved.size());
			// State 3 makes the tier-14 monster the dying one that the save is to leave out.
			find(Monster.class, 14).state = 3;
			String kinds = saved.toString();
			// Every saved kind has to be present, or the round trip would pass without covering
			// it.
			String[] wanted = { "falsefalsetrue closed", "truetruefalse open", "tier15", " named", " seeded", "I ", "P ",
					"T " };
			for (int i = 0; i < wanted.length; i++)
				assertTrue(wanted[i], kinds.indexOf(wanted[i]) != -1);
			// Taken before saving, so it is compared with what the load restores.
			String playerSaved = player();
			PlayerMenuState menu = menu();
			assertTrue(menu.scene instanceof PlayerMenu);
			// Five downs from the first row of the character menu reach MAIN MENU.
			keys(menu, Canvas.DOWN, 5);
			keys(menu, Canvas.FIRE, 1);
			assertNull(GameState2.player);
			assertTrue(menu.scene instanceof MainMenu);
			assertEquals("t7slot", GameState2.loadGameInfo());
			// The hall of fame lists the character.
			keys(menu, Canvas.DOWN, 2);
			keys(menu, Canvas.FIRE, 1);
			assertTrue(shown(menu.scene, false).contains("TSEVEN - sorcerer"));
			keys(menu, -7, 1);
			keys(menu, Canvas.UP, 2);
			continueGame(menu);
			assertTrue(current() instanceof GameState);
			assertFalse(GameState2.loadFinished);
			assertEquals("level1", GameState2.levelName);
			assertEquals(playerSaved, player());
			// After loading, the census must equal the saved lines, so the dying monster stays
			// absent.
			assertEquals(saved.toString(), Arrays.asList(census()).toString());
		}
	}

	public static class InTown extends SaveJob {
		protected void play() throws Exception {
			newGame(1, "level1", 0);
			// The town's MAIN MENU entry saves.
			PlayerMenuState menu = enterTown();
			assertTrue(menu.scene instanceof OptionsState);
			String playerSaved = player();
			// The town cursor is taken to start on LEVEL (index 0), so five downs reach MAIN MENU
			// at index 5.
			keys(menu, Canvas.DOWN, 5);
			keys(menu, Canvas.FIRE, 1);
			assertNull(GameState2.player);
			continueGame(menu);
			// The continued scene only shows after this draw.
			menu.render(g);
			assertTrue(menu.scene instanceof OptionsState);
			assertTrue(GameState2.loadFinished);
			assertEquals(playerSaved, player());
		}
	}

	public static class Leave extends SaveJob {
		protected void play() throws Exception {
			newGame(3, "level1", 0);
			String playerSaved = player();
			// Destroying the MIDlet during a game is what writes the save here; no menu is used.
			MIDletTemplate.self.destroyApp(true);
			assertEquals("t7slot", GameState2.loadGameInfo());
			GameState2.unload();
			// The save is read back into a newly registered GameState; loadGame answers the name
			// of the state to enter.
			r.addState(new GameState("GameState", r));
			assertEquals("GameState", SaveManager.loadGame("t7slot"));
			assertEquals(playerSaved, player());
		}
	}

	public static class End extends SaveJob {
		protected void play() throws Exception {
			// Orientation 1 on level5 stands the player on the "end" exit.
			newGame(1, "level5", 1);
			gs.update(16);
			assertEquals("end", GameState2.viewport.destination);
			String at = GameState2.player.position.x + "," + GameState2.player.position.y;
			gs.onKey(-6);
			gs.update(16);
			// Saved, the game state gone, and the title opens on the credits.
			assertNull(GameState2.player);
			PlayerMenuState menu = (PlayerMenuState) current();
			menu.update(0);
			menu.render(g);
			MainMenu title = (MainMenu) menu.scene;
			// Mode 2 is the credits, also reached through About, with the selector hidden; the
			// right soft key goes back to the rows (mode 0).
			assertEquals(2, title.mode);
			assertFalse(title.selectedItem.visible);
			keys(menu, -7, 1);
			assertEquals(0, title.mode);
			continueGame(menu);
			assertEquals("level5", GameState2.levelName);
			assertEquals(at, GameState2.player.position.x + "," + GameState2.player.position.y);
		}
	}

	public static class Items extends SaveJob {
		protected void play() throws Exception {
			new GameState2();
			// The fixed seed makes the rolled drops repeatable.
			GameState2.random.setSeed(SEED);
			ItemFactory f = GameState2.itemFactory;
			Spell gold = new Spell((ItemTemplate) ItemFactory.itemTemplates.get("GLD"));
			gold.count = 250;
			Weapon staff = new Weapon((WeaponTemplate) ItemFactory.weaponTemplates.get("SSF"));
			staff.durability = 7;
			Consumable potions = f.newPotion(20);
			potions.count = 4;
			// The starting items are plain Spells and template equipment; drops are rolled from seeds.
			Interactable[] items = { null, new Spell((ItemTemplate) ItemFactory.itemTemplates.get("LHP")),
					new Spell((ItemTemplate) ItemFactory.itemTemplates.get("TNP")), gold, staff,
					new EquipmentItem((ItemData) ItemFactory.armorTemplates.get("BCK")), f.newWeapon(6, 2),
					f.newArmor(6, 3), f.newAccessory(9, 2), f.newConsumable(9), potions, f.newShield(12) };
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < items.length; i++) {
				ItemFactory.writeItem(items[i], out);
				// The marker after each item shows that readItem consumed exactly the bytes
				// writeItem wrote; any drift fails the readInt.
				out.writeInt(7777);
			}
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			for (int i = 0; i < items.length; i++) {
				assertEquals(SaveJob.item(items[i]), SaveJob.item(f.readItem(in)));
				assertEquals(7777, in.readInt());
			}
			// Nothing is left over after the last item.
			assertEquals(-1, in.read());
		}
	}

	public static class NoSave extends SaveJob {
		protected void play() throws Exception {
			PlayerMenuState menu = new PlayerMenuState("PlayerMenuState", r, PlayerMenuState.MODE_TITLE);
			// The text "null" counts as no save: CONTINUE is not offered.
			GameState2.saveGameInfo("null");
			assertEquals(0, new MainMenu(menu).minSelected);
			// With the info store deleted, loadGameInfo answers null and CONTINUE is still absent.
			RecordStore.deleteRecordStore("ginfo");
			assertNull(GameState2.loadGameInfo());
			assertEquals(0, new MainMenu(menu).minSelected);
			GameState2.saveGameInfo("t7slot");
			assertEquals(-1, new MainMenu(menu).minSelected);
		}
	}
}
