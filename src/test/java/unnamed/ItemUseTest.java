package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** USE on the item screen reached from the inventory: potions, skill books and the town portal. */
public class ItemUseTest extends GameHarness {

	@Test public void useHealsTeachesAndOpensTheTownPortal() throws Exception { runInGame("unnamed.ItemUseTest$Use"); }

	public static class Use extends PlayMenuTest.MenuJob {
		PlayerMenuState menu;
		InventoryMenu im;

		/** INFO (FIRE) on the item's backpack slot, then USE (the left soft key). */
		void use(Interactable item) throws Exception {
			// Backpack item i sits in menu cell 2 + i.
			for (int i = 0; i < p.inventory.items.size; i++)
				if (p.inventory.items.get(i) == item)
					im.selected = im.cells[2 + i];
			keys(menu, Canvas.FIRE, 1);
			assertSame(item, ((ItemDetailScreen) menu.scene).item);
			has(shown(menu), "USE#");
			// -6, the left soft key, is USE on the item screen.
			keys(menu, -6, 1);
		}

		Interactable carried(String code) {
			for (int i = 0; i < p.inventory.items.size; i++)
				if (code.equals(((Interactable) p.inventory.items.get(i)).getCode()))
					return (Interactable) p.inventory.items.get(i);
			return null;
		}

		protected void play() throws Exception {
			newGame(1, "level1", 0);
			// Away from the level's start exit.
			GameState2.level.moveEntity(p, new Layer(200, 150));
			gs.update(16);
			assertNull(GameState2.viewport);
			// The Shield(6) added here is what carried("BOK") finds below; it teaches task 6.
			p.inventory.addItem(new Shield(6));
			// HP 1, so the potion's heal shows as a rise.
			p.hp = 1;
			menu = open(2);
			im = (InventoryMenu) menu.scene;
			// A potion heals and is gone; back in the inventory.
			use(carried("LHP"));
			assertSame(im, menu.scene);
			assertTrue(p.hp > 1);
			assertNull(carried("LHP"));
			// A skill book teaches its skill; a second one, needing a higher level, stays with a note.
			int weight = p.inventory.weight;
			use(carried("BOK"));
			assertSame(im, menu.scene);
			// Reading the book takes exactly one off the backpack's weight.
			assertEquals(weight - 1, p.inventory.weight);
			assertEquals(1, p.tasks.count);
			assertEquals(6, ((Task) p.tasks.get(0)).info.id);
			Shield again = new Shield(6);
			p.inventory.addItem(again);
			use(again);
			assertTrue(menu.scene instanceof ItemDetailScreen);
			has(shown(menu), "Can't use it now.");
			assertSame(again, carried("BOK"));
			keys(menu, -7, 1);
			// The town portal opens an exit to the town at the player's feet; -6 there leads to it.
			use(carried("TNP"));
			assertNull(carried("TNP"));
			// Two BACKs leave the item screen and the menu for play.
			keys(menu, -7, 2);
			assertSame(gs, current());
			// One frame lets the portal under the player become the viewport.
			gs.update(16);
			assertEquals("town", GameState2.viewport.destination);
			gs.onKey(-6);
			gs.update(16);
			assertTrue(menu().scene instanceof OptionsState);
		}
	}
}
