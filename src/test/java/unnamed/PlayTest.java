package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import rpg.game.Monster;

/**
 * New game and play: a character made through SELECT GAME, the level load, walking with
 * collision, FIRE on monsters, chests, items and doors, monsters striking back, the belt keys,
 * the exits and key 3, death and level-up.
 */
public class PlayTest extends GameHarness {

	@Test public void newSorcererIsMadeInSelectGameAndEntersLevel1() throws Exception { runInGame("unnamed.PlayTest$NewCharacter"); }
	@Test public void levelLoadsItsInfoMonstersChestsAndExits() throws Exception { runInGame("unnamed.PlayTest$LevelLoad"); }
	@Test public void walkingStopsAtWallsSolidObjectsAndClosedDoors() throws Exception { runInGame("unnamed.PlayTest$Walk"); }
	@Test public void fireKillsAMonsterForExperience() throws Exception { runInGame("unnamed.PlayTest$Kill"); }
	@Test public void monsterInSightWalksUpAndStrikes() throws Exception { runInGame("unnamed.PlayTest$MonsterStrikes"); }
	@Test public void fireOpensAChestThatDropsItsItems() throws Exception { runInGame("unnamed.PlayTest$OpenChest"); }
	@Test public void fireOnAnItemPicksItUp() throws Exception { runInGame("unnamed.PlayTest$PickUp"); }
	@Test public void beltKeyDrinksAPotion() throws Exception { runInGame("unnamed.PlayTest$Belt"); }
	@Test public void exitAndKey3ChangeLevel() throws Exception { runInGame("unnamed.PlayTest$ChangeLevel"); }
	@Test public void deadPlayerLeavesForTheTitleUnsaved() throws Exception { runInGame("unnamed.PlayTest$Death"); }
	@Test public void experienceRaisesLevelAndHudShowsLevelUpWhilePointsLast() throws Exception { runInGame("unnamed.PlayTest$LevelUp"); }

	/** Play on level 1 with the Router loop paused; frames are run here as the loop runs them. */
	public abstract static class Play extends GameJob {
		/** A new character of the class on level 1, as LoadGameMenu makes one. */
		void enter(int classId) {
			newGame(classId, "Tester", null, "level1", 0);
			// Two frames run after the load, as the loop would run them.
			frames(2);
		}

		/** A new warrior standing at 160,120 with facing 0, every roll fixed (fixRolls). */
		void ready() {
			enter(1);
			fixRolls();
			put(p, 160, 120);
			p.facing = 0;
		}

		void frames(int n) {
			for (int i = 0; i < n; i++) {
				gs.pollInput();
				// Each frame polls input, then updates by 40 ms, then renders, in that order.
				gs.update(40);
				gs.render(g);
			}
		}

		void walk(int dir, int n) {
			for (int i = 0; i < n; i++) {
				p.move((byte) dir);
				frames(1);
			}
		}

		/** FIRE as GameState.pollInput acts on it. */
		void fire() {
			DynamicObject target = p.findNearestObject(625, 90);
			// With nothing in reach, FIRE does nothing.
			if (target != null)
				target.onCollide(p);
		}

		void put(Entity e, int x, int y) {
			GameState2.placeEntity(e, new Layer(x, y));
		}

		/** The first entity of exactly that class on the level (any subclass too for Spell). */
		Entity find(Class c) {
			Vector all = entities();
			for (int i = 0; i < all.size(); i++)
				if (c == Spell.class ? c.isInstance(all.elementAt(i)) : all.elementAt(i).getClass() == c)
					return (Entity) all.elementAt(i);
			return null;
		}

		/** Every roll comes out a third of its range: blows land, chests drop only gold. */
		void fixRolls() {
			// nextInt(n) always returns n / 3 (10 gives 3). This replaces the seeded object, so
			// later rolls no longer follow SEED; the other Random methods stay random.
			GameState2.random = new Random() {
				public int nextInt(int n) {
					return n / 3;
				}
			};
		}

		int potionSlot() {
			// Searches belt slots 0..4 for the first of type 1, the potion slot; -1 when there is
			// none.
			for (int c = 0; c < 5; c++)
				if (p.quickSlots.slots[c].type == 1)
					return c;
			return -1;
		}

		Monster monster(String name, int x, int y) {
			return ItemFactory.createMonsterByName(name, 1, new Layer(x, y), GameState2.itemFactory);
		}
	}

	public static class NewCharacter extends Play {
		protected void play() throws Exception {
			// Slot 3 is deleted first, so the character made below is new whatever ran before.
			drop("slot3");
			PlayerMenuState menu = new PlayerMenuState("PlayerMenuState", r, PlayerMenuState.MODE_TITLE);
			r.addState(menu);
			r.switchState("PlayerMenuState");
			LoadGameMenu select = new LoadGameMenu(menu);
			select.load();
			menu.scene = select;
			int fire = r.getKeyCode(Canvas.FIRE), down = r.getKeyCode(Canvas.DOWN);
			// The key path through SELECT GAME that ends, as asserted below, with a sorcerer named
			// "BA" saving to slot 3.
			int[] keys = { down, down, fire, down, fire, r.getKeyCode(Canvas.UP), r.getKeyCode(Canvas.RIGHT), fire };
			for (int i = 0; i < keys.length; i++)
				select.handleKey(keys[i], r);
			for (int i = 0; i < 3; i++)
				select.draw(g);
			Party hero = GameState2.player;
			assertNotNull(state("GameState"));
			// The title's menu state is gone once play has started.
			assertNull(state("PlayerMenuState"));
			assertEquals(3, hero.classId);
			assertEquals("BA", hero.playerName);
			assertEquals("slot3", hero.saveSlot);
			assertEquals("level1", GameState2.levelName);
			assertEquals("SSF", ((Interactable) hero.inventory.slots.get(new Integer(64))).getCode());
			assertEquals(15, hero.tasks.count);
			assertEquals(3, hero.quickSlots.slots[2].type);
			assertTrue(hero.hp > 0 && hero.hp == hero.maxHp && hero.mp == hero.maxMp);
			assertEquals(GameState2.level.startPos.x, hero.position.x);
		}
	}

	public static class LevelLoad extends Play {
		protected void play() throws Exception {
			enter(1);
			// level 1's info: monsters of levels 1..3, start exit to town, end exit to level 2
			assertTrue(ItemFactory.monsterDefs.containsKey("Rat"));
			assertFalse(ItemFactory.monsterDefs.containsKey("Zombie"));
			assertEquals("town", Viewport.find(new Layer(GameState2.level.startPos.x, GameState2.level.startPos.y)).destination);
			assertEquals("level2", Viewport.find(new Layer(GameState2.level.endPos.x, GameState2.level.endPos.y)).destination);
			Chest chest = (Chest) find(Chest.class);
			assertTrue(GameData.tileNames[chest.cell.tileIndex].indexOf("kafel") != -1);
			assertNotNull(find(PlacedEntity.class));
			// the camera keeps the player in view, the level name shows
			assertTrue(GameState2.level.entities.contains(p));
			assertEquals("level1", GameState2.pendingName);
			put(p, GameState2.level.endPos.x, GameState2.level.endPos.y);
			frames(1);
			assertTrue(GameState2.level.entities.contains(p));
			assertTrue(GameState2.stage.offset.y < -100);
		}
	}

	public static class Walk extends Play {
		protected void play() throws Exception {
			enter(1);
			put(p, 160, 120);
			// Direction 4 lowers x. After 150 steps the player stands against a wall between x 20
			// and 100; 20 more steps gain nothing.
			walk(4, 150);
			int x = p.position.x;
			assertTrue(x < 100 && x > 20);
			walk(4, 20);
			assertEquals(x, p.position.x);
			assertNotNull(p.cell);
			// a solid barrel
			CollidableObject barrel = (CollidableObject) find(CollidableObject.class);
			// Starts 30 to the right of the barrel and walks toward it; the barrel keeps the
			// player on its right.
			put(p, barrel.position.x + 30, barrel.position.y);
			walk(4, 60);
			assertTrue(p.position.x > barrel.position.x);
			// a closed door stops the player; FIRE opens it and the way is free
			Door door = (Door) find(Door.class);
			put(p, door.position.x, door.position.y - 20);
			// Direction 2 raises y.
			walk(2, 40);
			assertTrue(p.position.y < door.position.y);
			fire();
			assertTrue(door.isOpen);
			walk(2, 40);
			assertTrue(p.position.y > door.position.y + 10);
		}
	}

	public static class Kill extends Play {
		protected void play() throws Exception {
			ready();
			Monster rat = monster("Rat", 176, 120);
			frames(1);
			int before = rat.health;
			// A crit bonus banks hit points per blow; each hundred heals once and leaves the bank.
			p.lifeLeech = 100;
			fire();
			assertTrue(rat.health < before);
			assertTrue(p.bankedHp < 100);
			p.lifeLeech = 0;
			// A tier 13 monster's doubled hit points stay its ceiling.
			Monster strong = monster("Rat", 400, 400);
			strong.setTier(13);
			assertEquals(strong.baseHp - 1, strong.adjustHp(-1));
			// Up to 600 rounds of a frame and a blow, until state 3, the state a player at zero HP
			// takes (see Death). The rat strikes back meanwhile.
			for (int i = 0; i < 600 && rat.state < 3; i++) {
				frames(1);
				fire();
			}
			assertEquals(3, rat.state);
			assertTrue(p.hp < p.maxHp);
			// State 4 comes once the dying clip is over.
			for (int i = 0; i < 200 && rat.state < 4; i++)
				frames(1);
			assertEquals(4, rat.state);
			assertNull(rat.cell);
			// The first kill, so exp equals this one reward.
			assertEquals(rat.template.xpReward, p.exp);
			assertEquals(1, p.killCount);
		}
	}

	public static class MonsterStrikes extends Play {
		protected void play() throws Exception {
			enter(3);
			fixRolls();
			put(p, 160, 120);
			// 60 to the right. It must walk to within 30 (x < 190) before striking, and under
			// fixRolls its blows land.
			Monster rat = monster("Rat", 220, 120);
			int hp = p.hp;
			for (int i = 0; i < 300 && p.hp == hp; i++)
				frames(1);
			assertTrue(rat.position.x < 190);
			assertTrue(p.hp < hp);
		}
	}

	public static class OpenChest extends Play {
		protected void play() throws Exception {
			enter(1);
			fixRolls();
			Chest chest = (Chest) find(Chest.class);
			// 16 to the left of the chest, with facing 0, so FIRE finds it.
			put(p, chest.position.x - 16, chest.position.y);
			p.facing = 0;
			frames(1);
			fire();
			assertTrue(chest.opened && chest.looted);
			frames(10);
			Spell gold = (Spell) find(Spell.class);
			// Under fixRolls the only drop is gold, id 4096.
			assertEquals(4096, gold.getId());
			assertTrue(Math.abs(gold.position.x - chest.position.x) < 40);
			// a looted chest drops nothing more
			GameState2.removeEntity(gold);
			fire();
			frames(10);
			assertNull(find(Spell.class));
		}
	}

	public static class PickUp extends Play {
		protected void play() throws Exception {
			ready();
			Weapon sword = new Weapon((WeaponTemplate) ItemFactory.weaponTemplates.get("SHS"));
			sword.dropAt(new Layer(180, 130));
			frames(10);
			// a dropped item does not block the way to it
			assertFalse(sword.solid);
			fire();
			assertTrue(p.inventory.items.contains(sword));
			assertNull(sword.cell);
			// The level's entity list drops the item only on the next frame.
			frames(1);
			assertFalse(GameState2.level.entities.contains(sword));
		}
	}

	public static class Belt extends Play {
		protected void play() throws Exception {
			enter(1);
			// Belt index to key: 0 is 7, 1 is *, 2 is 0, 3 is #, 4 is 9.
			int[] keys = { Canvas.KEY_NUM7, Canvas.KEY_STAR, Canvas.KEY_NUM0, Canvas.KEY_POUND, Canvas.KEY_NUM9 };
			int slot = potionSlot();
			Spell potion = p.quickSlots.slots[slot].spell;
			assertEquals(0x8000, potion.getId());
			p.hp = 1;
			gs.onKey(keys[slot]);
			assertTrue(p.hp > 1);
			// Type 0: the slot is empty after the drink.
			assertEquals(0, p.quickSlots.slots[slot].type);
			assertFalse(p.inventory.items.contains(potion));
		}
	}

	public static class ChangeLevel extends Play {
		protected void play() throws Exception {
			enter(1);
			TileMap first = GameState2.level;
			put(p, first.endPos.x, first.endPos.y);
			frames(1);
			assertEquals("level2", GameState2.viewport.destination);
			gs.onKey(-6);
			assertEquals("level2", GameState2.levelName);
			// Entering level 2 unlocks it.
			assertEquals(2, p.unlockedLevel);
			assertEquals(GameState2.level.startPos.x, p.position.x);
			assertEquals(GameState2.level.startPos.y, p.position.y);
			frames(1);
			// standing on level 2's start exit; key 3 jumps on to level 3
			assertEquals("level1", GameState2.viewport.destination);
			gs.onKey(Canvas.KEY_NUM3);
			assertEquals("level3", GameState2.levelName);
			frames(1);
			// the start exit of level 1 opens the town
			GameState2.loadLevel("level1", 0, true);
			frames(1);
			assertEquals("town", GameState2.viewport.destination);
			gs.onKey(-6);
			frames(1);
			// The town exit opens the menu state instead of loading a level.
			assertNotNull(state("PlayerMenuState"));
		}
	}

	public static class Death extends Play {
		protected void play() throws Exception {
			// saved once, as MAIN MENU saves, then killed
			newGame(1, "Tester", "deadslot", "level1", 0);
			// Saved once while alive, so the title shows "deadslot" and continues from this save.
			SaveManager.saveGame(slot);
			int hp = p.hp;
			Spell potion = p.quickSlots.slots[potionSlot()].spell;
			p.adjustHp(-1000);
			assertEquals(3, p.state);
			// While dying, the belt key 7 and -7 (F2) do nothing, so the potion stays.
			gs.onKey(Canvas.KEY_NUM7);
			gs.onKey(-7);
			assertTrue(p.inventory.items.contains(potion));
			// Renders, then updates, up to 200 times, until play has left.
			for (int i = 0; i < 200 && state("GameState") != null; i++) {
				gs.render(g);
				gs.update(40);
			}
			// the dying clip over, play has left for the title and nothing saved the dead character
			assertEquals(4, p.state);
			assertNull(GameState2.player);
			PlayerMenuState menu = (PlayerMenuState) current();
			menu.update(0);
			menu.render(g);
			MainMenu title = (MainMenu) menu.scene;
			assertEquals("deadslot", title.saveInfo);
			assertEquals(-1, title.minSelected);
			// -6 on the title continues the save: alive, with the HP it had before the kill.
			menu.onKey(-6);
			assertSame(current(), state("GameState"));
			assertEquals(hp, GameState2.player.hp);
			assertEquals(0, GameState2.player.state);
		}
	}

	public static class LevelUp extends Play {
		protected void play() throws Exception {
			enter(1);
			int maxHp = p.maxHp;
			// Level L + 1 needs 100 * L * L exp in all: 99 stays level 1 and 100 reaches level 2.
			p.addExp(99);
			assertEquals(1, p.level);
			p.addExp(1);
			assertEquals(2, p.level);
			assertEquals(5, p.levelUpPoints);
			assertTrue(p.maxHp > maxHp);
			frames(1);
			assertTrue(gs.hud.showLevelUp);
			// 100 * level * level per level: two at once
			p.addExp(800);
			assertEquals(4, p.level);
			assertEquals(15, p.levelUpPoints);
			// The HUD shows LevelUp only while points remain.
			p.levelUpPoints = 0;
			frames(1);
			assertFalse(gs.hud.showLevelUp);
		}
	}
}
