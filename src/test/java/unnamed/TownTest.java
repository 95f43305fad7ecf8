package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The town reached by level 1's start exit: LEVEL, the three shops, CHARACTER and MAIN MENU. */
public class TownTest extends GameHarness {

	@Test public void levelEntersPlayOnTheChosenUnlockedLevel() throws Exception { runInGame("unnamed.TownTest$Level"); }
	@Test public void eachShopSellsFromItsOwnStockForGold() throws Exception { runInGame("unnamed.TownTest$Buy"); }
	@Test public void buyingIsRefusedWithoutGoldOrRoom() throws Exception { runInGame("unnamed.TownTest$Refused"); }
	@Test public void sellingPaysTheSellValueAndShopsListOnlyTheirKind() throws Exception { runInGame("unnamed.TownTest$Sell"); }
	@Test public void repairingAWornItemCostsGold() throws Exception { runInGame("unnamed.TownTest$Repair"); }
	@Test public void characterMenuReturnsToTheTown() throws Exception { runInGame("unnamed.TownTest$Character"); }
	@Test public void mainMenuSavesTheTownAndContinueLeadsBackToPlay() throws Exception { runInGame("unnamed.TownTest$MainMenuSave"); }

	/** A new warrior, made as SELECT GAME makes it, taken through level 1's start exit into the town. */
	abstract static class TownJob extends SaveTest.SaveJob {
		PlayerMenuState menu;
		OptionsState town;

		protected final void play() throws Exception {
			// Town jobs play as TSIX saving to t6slot, apart from SaveTest's t7slot.
			newGame(1, "TSIX", "t6slot", "level1", 0);
			menu = enterTown();
			town = (OptionsState) menu.scene;
			drive();
		}

		abstract void drive() throws Exception;

		/** Presses a key (a game action, or a soft key when negative) on the menu, then draws it. */
		void keys(int key, int times) {
			keys(menu, key, times);
		}

		/** Moves the town cursor down to the entry and presses the key on it. */
		void entry(int index, int key) {
			// Five ups bring the cursor to LEVEL from any of the six entries (0..5) before
			// counting downs.
			keys(Canvas.UP, 5);
			keys(Canvas.DOWN, index);
			keys(key, 1);
		}

		/** The rows of the trade on screen: its list (stock or backpack items), then the equipped ones. */
		ItemList rows(String list) throws Exception {
			return (ItemList) field(TradeState.class, menu.scene, list);
		}

		/** Units of the item's kind in the backpack. */
		int units(Interactable item) {
			int n = 0;
			// A Spell stack counts its count and any other item counts 1, matched by describe().
			for (int i = 0; i < p.inventory.items.size; i++) {
				Interactable it = (Interactable) p.inventory.items.get(i);
				if (it.describe().equals(item.describe()))
					n += it instanceof Spell ? ((Spell) it).count : 1;
			}
			return n;
		}
	}

	public static class Level extends TownJob {
		void drive() throws Exception {
			// Levels 1..3 are open, so the level cursor starts on 3.
			p.unlockedLevel = 3;
			entry(0, Canvas.FIRE);
			assertTrue(menu.scene instanceof HomeScreen);
			keys(-7, 1);
			assertSame(town, menu.scene);
			keys(Canvas.FIRE, 1);
			// The cursor stays within 1..3: from 3, down stays, five ups reach 1, one down gives 2.
			keys(Canvas.DOWN, 1);
			keys(Canvas.UP, 5);
			keys(Canvas.DOWN, 1);
			keys(Canvas.FIRE, 1);
			assertTrue(current() instanceof PlayerMenuState);
			// The loading screen is drawn first, the level loads on the next frame.
			menu.render(g);
			assertTrue(current() instanceof GameState);
			assertEquals("level2", GameState2.levelName);
			assertFalse(GameState2.loadFinished);
			// Saving while the level is still loading must still load back into play.
			SaveManager.saveGame("t6slot");
			assertEquals("GameState", SaveManager.loadGame("t6slot"));
		}
	}

	public static class Buy extends TownJob {
		void drive() throws Exception {
			ItemList[] stocks = { town.itemStock, town.equipStock, town.rareStock };
			// Each item id is masked with its shop's kind bits; 0x1ff covers the nine bits 1..256
			// used as slot keys.
			int[] kinds = { 32768, 0x1ff, 0x12e00 };
			for (int shop = 1; shop <= 3; shop++) {
				// The left soft key opens a shop's stock for buying; the right one (Sell) opens
				// the backpack.
				entry(shop, -6);
				ItemList stock = rows("stock");
				assertSame(stocks[shop - 1], stock);
				assertTrue(stock.size > 0);
				for (int i = 0; i < stock.size; i++)
					assertTrue(shop + " " + i, (((Interactable) stock.get(i)).getId() & kinds[shop - 1]) != 0);
				Interactable item = (Interactable) stock.get(0);
				int coins = p.inventory.coins, weight = p.inventory.weight, units = units(item), size = stock.size;
				keys(Canvas.FIRE, 1);
				assertEquals(coins - item.getPrice(), p.inventory.coins);
				assertEquals(weight + item.weight(), p.inventory.weight);
				assertEquals(units + 1, units(item));
				assertEquals(size - 1, stock.size);
				assertFalse(stock.contains(item));
				keys(-7, 1);
				assertSame(town, menu.scene);
			}
		}
	}

	public static class Refused extends TownJob {
		void drive() throws Exception {
			// One gold short of a potion.
			entry(1, -6);
			Interactable potion = (Interactable) town.itemStock.get(0);
			// One gold short: coins, weight, units and stock all have to stay as they were.
			p.inventory.coins = potion.getPrice() - 1;
			int weight = p.inventory.weight, units = units(potion);
			keys(Canvas.FIRE, 1);
			assertEquals(potion.getPrice() - 1, p.inventory.coins);
			assertEquals(weight, p.inventory.weight);
			assertEquals(units, units(potion));
			assertTrue(town.itemStock.contains(potion));
			keys(-7, 1);
			// Body armour takes 8x4 of the backpack's 60 cells: a second one does not fit.
			p.inventory.coins = 5000;
			// Two identical armours replace the stock, so the second purchase is refused by room,
			// not by gold.
			town.equipStock.clear();
			for (int i = 0; i < 2; i++)
				town.equipStock.add(new EquipmentItem((ItemData) ItemFactory.armorTemplates.get("ARM")));
			entry(2, -6);
			keys(Canvas.FIRE, 1);
			assertEquals(weight + 32, p.inventory.weight);
			int coins = p.inventory.coins;
			keys(Canvas.FIRE, 1);
			assertEquals(coins, p.inventory.coins);
			assertEquals(weight + 32, p.inventory.weight);
			// The refused armour stays in stock.
			assertEquals(1, town.equipStock.size);
		}
	}

	public static class Sell extends TownJob {
		void drive() throws Exception {
			// The warrior carries two healing potions and a town portal; each goes to its shop.
			int[] shops = { 1, 1, 3 }, listed = { 2, 1, 1 };
			for (int k = 0; k < shops.length; k++) {
				entry(shops[k], -7);
				ItemList backpack = rows("stock");
				assertEquals(listed[k], backpack.size);
				Interactable item = (Interactable) backpack.get(0);
				int coins = p.inventory.coins, weight = p.inventory.weight;
				keys(Canvas.FIRE, 1);
				assertTrue(item.getSellPrice() > 0);
				assertEquals(coins + item.getSellPrice(), p.inventory.coins);
				assertEquals(weight - item.weight(), p.inventory.weight);
				assertFalse(p.inventory.items.contains(item));
				keys(-7, 1);
			}
			// With an empty backpack the healer still offers no repair of the worn sword and buckler.
			assertEquals(0, p.inventory.items.size);
			entry(1, -7);
			assertEquals(0, rows("equipped").size);
			keys(-7, 1);
			// Nor do CHARACTER and MAIN MENU open a trade.
			entry(4, -7);
			assertSame(town, menu.scene);
			entry(5, -7);
			assertSame(town, menu.scene);
		}
	}

	public static class Repair extends TownJob {
		void drive() throws Exception {
			// The sword sits in slot 64.
			Equipment sword = (Equipment) p.inventory.slots.get(new Integer(64));
			sword.durability = 10;
			entry(2, -7);
			ItemList worn = rows("equipped");
			// Equipped rows follow the stock rows, so the sword's row is the stock size plus its
			// index among the worn items.
			int row = rows("stock").size;
			for (int i = 0; worn.get(i) != sword; i++)
				row++;
			keys(Canvas.DOWN, row);
			int price = sword.getRepairPrice();
			assertTrue(price > 0);
			// One gold short: the repair is refused and durability stays 10.
			p.inventory.coins = price - 1;
			keys(Canvas.FIRE, 1);
			assertEquals(10, sword.durability);
			assertEquals(price - 1, p.inventory.coins);
			// With five over the price, the repair restores full durability and leaves exactly 5
			// coins.
			p.inventory.coins = price + 5;
			keys(Canvas.FIRE, 1);
			assertEquals(sword.maxDurability, sword.durability);
			assertEquals(5, p.inventory.coins);
		}
	}

	public static class Character extends TownJob {
		void drive() throws Exception {
			entry(4, Canvas.FIRE);
			assertTrue(menu.scene instanceof PlayerMenu);
			closeOverlay(menu);
			keys(-7, 1);
			assertSame(town, menu.scene);
		}
	}

	public static class MainMenuSave extends TownJob {
		void drive() throws Exception {
			entry(5, Canvas.FIRE);
			assertTrue(menu.scene instanceof MainMenu);
			// Saving from the town takes GameState off the router.
			assertNull(((Hashtable) field(Router.class, r, "states")).get("GameState"));
			assertEquals("t6slot", GameState2.loadGameInfo());
			// CONTINUE: the saved town, and its LEVEL entry opens play without a stale level intro.
			menu.onKey(-6);
			menu.render(g);
			assertTrue(menu.scene instanceof OptionsState);
			closeOverlay(menu);
			// The first FIRE opens LEVEL and the second enters the level on its cursor.
			keys(Canvas.FIRE, 2);
			menu.render(g);
			assertTrue(current() instanceof GameState);
			assertEquals("level1", GameState2.levelName);
			// No level intro is left over from before the save.
			assertNull(GameState.overlay);
		}
	}
}
