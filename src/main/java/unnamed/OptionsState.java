/*
 * Town menu scene shown inside a PlayerMenuState. onShow (also reached through start) plays the
 * town music, rolls three fresh shop stocks from the player's baseItemId and lays out the screen
 * cells, with the six menu entries chained as a linked list. handleCommand then reads keys. Fire
 * or -6 opens the entry's screen through the owning state. -7 opens a sell/repair trade for the
 * three shop entries. Arrow keys move the selection. render draws the entry labels and softkey
 * hints over the cells, with the selector following the selected entry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OptionsState extends Scene {
	/**
	 * Potions rolled in onShow, offered by entry 1 (HEALER SHOP).
	 */
	public ItemList itemStock;
	/**
	 * Armor and weapons rolled in onShow, offered by entry 2 (BLACKSMITH).
	 */
	public ItemList equipStock;
	/**
	 * Accessories, consumables and shields rolled in onShow, offered by entry 3 (WIZARD SHOP).
	 */
	public ItemList rareStock;
	/**
	 * Owning menu state. Its scene and nextScene fields are how this menu switches screens, and
	 * its manager is used to drop GameState.
	 */
	private PlayerMenuState state;
	/** Image paths of the town page. */
	public String[] imagePaths;

	/**
	 * Only the owner is stored here. Stocks, cells and the selection are built in onShow, so
	 * onShow or start must run before handleCommand or render.
	 */
	public OptionsState(PlayerMenuState state) {
		this.state = state;
	}

	/**
	 * Every call rebuilds all three stocks, so each visit to town rolls a new random assortment.
	 */
	public final void onShow() {
		MusicPlayer.play(Tracks.townTheme, -1);
		ImageCache2.clear();

		// The overlay appears once, because the flag is cleared as soon as the overlay is created.
		if (GameState2.player.stats.showTownOverlay) {
			GameState2.player.stats.showTownOverlay = false;
			PlayerMenuState.overlay = new Overlay(OverlayContent.townMenu);
		}

		GameState2.loadFinished = true;
		this.itemStock = new ItemList();
		this.equipStock = new ItemList();
		this.rareStock = new ItemList();
		ItemList randomLoot = new ItemList();

		int i;

		// stock
		for (i = 0; i < 20; ++i) {
			// Item ids are baseItemId offset by a nextRandom(5) roll. Any id the factory returns
			// null for is skipped, so the stock can hold fewer than the 20 tries.
			int id = (GameState2.player.baseItemId) + GameState2.nextRandom(5);
			Spell item = GameState2.itemFactory.newPotion(id);
			if (item != null)
				this.itemStock.add(item);
		}

		for (i = 0; i < 5; ++i) {
			int id = GameState2.player.baseItemId + GameState2.nextRandom(5);
			// Armor and weapon tiers come from 1 plus nextRandom(2).
			int tier = GameState2.nextRandom(2) + 1;
			EquipmentItem item = GameState2.itemFactory.newArmor(id, tier);
			if (item != null)
				this.equipStock.add(item);
		}

		for (i = 0; i < 5; ++i) {
			int id = GameState2.player.baseItemId + GameState2.nextRandom(5);
			int tier = GameState2.nextRandom(2) + 1;
			Weapon weapon = GameState2.itemFactory.newWeapon(id, tier);
			if (weapon != null)
				this.equipStock.add(weapon);
		}

		for (i = 0; i < 3; ++i) {
			int id = GameState2.player.baseItemId + GameState2.nextRandom(3);
			// Accessories are always made at tier 2.
			Modifier modifier = GameState2.itemFactory.newAccessory(id, 2);
			if (modifier != null)
				this.rareStock.add(modifier);
		}

		for (i = 0; i < 3; ++i) {
			// Consumable ids start 5 above baseItemId, so they use a different id band from the
			// other stock.
			int id = GameState2.player.baseItemId + 5 + GameState2.nextRandom(10);
			Consumable consumable = GameState2.itemFactory.newConsumable(id);
			if (consumable != null)
				this.rareStock.add(consumable);
		}

		for (i = 0; i < 5; ++i) {
			int id = (GameState2.player.baseItemId) + GameState2.nextRandom(5);
			Spell item = GameState2.itemFactory.newShield(id);
			if (item != null)
				this.rareStock.add(item);
		}

		{
			try {
				this.imagePaths = new String[6];
				this.imagePaths[0] = "/menusystem/background.png";
				this.imagePaths[1] = "/menusystem/mainmenu/town_menu.png";
				this.imagePaths[2] = "/menusystem/selector.png";
				this.imagePaths[3] = "/menusystem/papirus_small.png";
				this.imagePaths[4] = "/menusystem/inventory/sloton.png";
				this.imagePaths[5] = "/menusystem/background_bottom.png";
			} catch (Exception ex) {
				this.imagePaths = null;
			}

			// Twelve cells are created, but only cells 0 to 9 are set up below. Cells 10 and 11
			// keep whatever createCells gave them.
			createCells(12);
			this.cells[0].position = new Point(0, 0);
			this.cells[0].image = this.imagePaths[0];

			this.cells[1].position = ScreenScale.scaledPoint(230, 0);
			this.cells[1].image = this.imagePaths[1];

			this.cells[8].position = new Point(40, 167);
			this.cells[8].image = null;

			// Cells 2 to 7 are the six menu entries. Their index values 0 to 5 are the cases in
			// handleCommand and render. next and prev link them top to bottom, with null at both
			// ends, and the navigation helpers follow these links.
			this.cells[2].position = ScreenScale.scaledPoint(500, 195);
			this.cells[2].image = null;
			this.cells[2].index = 0;
			this.cells[2].next = this.cells[3];
			this.cells[2].prev = null;
			this.cells[2].onSelect = null;
			this.cells[2].onActivate = null;

			this.cells[3].position = ScreenScale.scaledPoint(500, 325);
			this.cells[3].image = null;
			this.cells[3].index = 1;
			this.cells[3].next = this.cells[4];
			this.cells[3].prev = this.cells[2];
			this.cells[3].onSelect = null;
			this.cells[3].onActivate = null;

			this.cells[4].position = ScreenScale.scaledPoint(500, 455);
			this.cells[4].image = null;
			this.cells[4].index = 2;
			this.cells[4].next = this.cells[5];
			this.cells[4].prev = this.cells[3];
			this.cells[4].onSelect = null;
			this.cells[4].onActivate = null;

			this.cells[5].position = ScreenScale.scaledPoint(500, 585);
			this.cells[5].image = null;
			this.cells[5].index = 3;
			this.cells[5].next = this.cells[6];
			this.cells[5].prev = this.cells[4];
			this.cells[5].onSelect = null;
			this.cells[5].onActivate = null;

			this.cells[6].position = ScreenScale.scaledPoint(500, 715);
			this.cells[6].image = null;
			this.cells[6].index = 4;
			this.cells[6].next = this.cells[7];
			this.cells[6].prev = this.cells[5];
			this.cells[6].onSelect = null;
			this.cells[6].onActivate = null;

			this.cells[7].position = ScreenScale.scaledPoint(500, 840);
			this.cells[7].image = null;
			this.cells[7].index = 5;
			this.cells[7].next = null;
			this.cells[7].prev = this.cells[6];
			this.cells[7].onSelect = null;
			this.cells[7].onActivate = null;

			// Cell 8 holds the selector image. render moves it onto the selected entry's position
			// before each paint.
			this.cells[8].position = ScreenScale.scaledPoint(500, 200);
			this.cells[8].image = this.imagePaths[2];
			this.cells[8].centered = true;

			this.cells[9].position = ScreenScale.scaledPoint(0, 863);
			this.cells[9].image = this.imagePaths[5];
			// Selection starts on entry 0, the LEVEL entry.
			this.selected = this.cells[2];
		}
	}

	public final void start() {
		onShow();
	}

	public final void handleKey(int key, Router router) {
		handleCommand(key, router);
	}

	public final void draw(Graphics g) {
		render(g);
	}

	/**
	 * Fire or -6 acts on the selected entry, and -7 opens selling. The arrow checks below run on
	 * every key, after either branch.
	 */
	public final void handleCommand(int key, Router router) {
		// key for SELECT / BUY
		if ((key == -6) || Router.isFire(key)) {
			switch (this.selected.index) {
			case 0:
				// Only LEVEL replaces scene directly and calls onShow itself. The other entries
				// hand their screen over through nextScene.
				this.state.scene = new HomeScreen(this.state);
				this.state.scene.onShow();
				break;

			case 1:
				TradeState trade = new TradeState(this.state, this.itemStock, 0);
				// returnScene is the owner's current scene, kept on the trade screen. Mode 0 is
				// used for buying; the sell branch below uses mode 1.
				trade.returnScene = this.state.scene;
				this.state.nextScene = trade;
				break;

			case 2:
				trade = new TradeState(this.state, this.equipStock, 0);
				trade.returnScene = this.state.scene;
				this.state.nextScene = trade;
				break;

			case 3:
				trade = new TradeState(this.state, this.rareStock, 0);
				trade.returnScene = this.state.scene;
				this.state.nextScene = trade;
				break;
			case 4: {
				PlayerMenu playerMenu = new PlayerMenu(this.state);
				playerMenu.returnScreen = this;
				this.state.nextScene = playerMenu;
			}
				break;
			case 5:
				// Before GameState is removed and the main menu is set, the game is saved to the
				// player's slot.
				SaveManager.saveGame(GameState2.player.saveSlot);
				ImageCache2.clear();
				this.state.manager.removeState("GameState");
				this.state.nextScene = new MainMenu(this.state);
				break;
			}
			// The image cache is cleared and a collection is requested after every fire press, so
			// the next screen loads its images fresh.
			ImageCache2.clear();
			System.gc();
		} else if (key == -7) { // key for SELL/REPAIR
			ItemList stock = new ItemList();
			ItemList current = new ItemList();
			// The mask depends on the entry: index 1 gives 0x8000, index 2 gives 0x1ff, and
			// anything else gives 0x12e00. The loops assign the same value again. For example, on
			// BLACKSMITH an item with id 0x40 matches, since 0x40 & 0x1ff is not zero.
			int mask = this.selected.index == 1 ? 0x8000 : this.selected.index == 2 ? 0x1ff : 0x12e00;
			int i;
			Interactable stockItem;

			switch (this.selected.index) {
			case 0:
				// LEVEL has nothing to sell, so no trade screen is opened.
				return;
			case 1:
				for (i = 0; i < (GameState2.player.inventory.items.size); ++i) {
					stockItem = (Interactable) (GameState2.player.inventory.items.get(i));
					// Backpack items are picked by bits in their id. Equipped items below are
					// matched by their id against the same mask.
					if ((stockItem.getId() & 0x8000) != 0)
						stock.add(stockItem);
					mask = 0x8000;
				}

				break;
			case 2:
				for (i = 0; i < (GameState2.player.inventory.items.size); ++i) {
					stockItem = (Interactable) (GameState2.player.inventory.items.get(i));
					if ((stockItem.getId() & 0x1ff) != 0)
						stock.add(stockItem);
					mask = 0x1ff;
				}

				break;

			case 3:
				int bitMask = 0x12e00;
				for (i = 0; i < (GameState2.player.inventory.items.size); ++i) {
					stockItem = (Interactable) (GameState2.player.inventory.items.get(i));
					if ((stockItem.getId() & bitMask) != 0)
						stock.add(stockItem);
					mask = bitMask;
				}

				break;
			// CHARACTER and MAIN MENU have no trade either.
			default:
				return;
			}

			// Equipment slot keys, each a single bit. Equipped items whose id matches the same
			// mask form the current list handed to the trade screen, alongside the matching
			// backpack items in stock.
			Integer[] keys = new Integer[8]; 
			keys[0] = new Integer(2);
			keys[1] = new Integer(128);
			keys[2] = new Integer(32);
			keys[3] = new Integer(8);
			keys[4] = new Integer(16);
			keys[5] = new Integer(256);
			keys[6] = new Integer(64);
			keys[7] = new Integer(4);

			for (i = 0; i < 8; ++i) {
				Interactable equip = (Interactable) GameState2.player.inventory.slots.get(keys[i]);
				if ((equip != null) && ((equip.getId() & mask) != 0))
					current.add(equip);
			}

			// The sell/repair trade is built with mode 1, where the buy screens use 0.
			TradeState trade = new TradeState(this.state, stock, 1);
			trade.returnScene = this.state.scene;
			trade.setItems(current);
			this.state.nextScene = trade;

			ImageCache2.clear();
			System.gc();
		}

		if (this.selected != null) {
			// Left uses ClickHandler.moveBelow, Up uses LinkAdvancer.moveToPrev, and Down and
			// Right both use Advancer.advanceLink.
			if (Router.isLeft(key)) {
				ClickHandler.moveBelow(this);
			}
			if (Router.isDown(key)) {
				Advancer.advanceLink(this);
			}
			if (Router.isUp(key)) {
				LinkAdvancer.moveToPrev(this);
			}
			if (Router.isRight(key)) {
				Advancer.advanceLink(this);
			}
		}
	}

	/**
	 * Draws only while an entry is selected. Entries 0, 4 and 5 show SELECT. The shop entries show
	 * BUY and SELL/REPAIR, matching the -7 handling.
	 */
	public final void render(Graphics g) {
		if (this.selected != null) {
			super.paint(g);

			if (this.selected != null)
				this.cells[8].position = this.selected.position;
			RenderContext.renderer.font = RenderContext.renderer.menuFont;

			// Labels are drawn at fixed scaled points that sit within a few units of the entry
			// cells' positions. They are not read from the cells, so moving an entry needs both
			// places changed.
			RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 200), "LEVEL", -1);
			RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 330), "HEALER SHOP", -1);
			RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 460), "BLACKSMITH", -1);
			RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 590), "WIZARD SHOP", -1);
			RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 720), "CHARACTER", -1);
			RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 845), "MAIN MENU", -1);

			// The softkey hints switch to the softkey font after the menu labels, which use the
			// menu font.
			RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
			switch (this.selected.index) {

			case 0:
			case 4:
			case 5:
				RenderContext.renderer.drawLeft(ScreenScale.scaledPoint(60, 940), "SELECT", 0xffffff);
				break;
			default:
				RenderContext.renderer.drawLeft(ScreenScale.scaledPoint(60, 940), "BUY", 0xffffff);
				RenderContext.renderer.drawRight(ScreenScale.scaledPoint(940, 940), "SELL/REPAIR", 0xffffff);
				break;
			}
		}
	}
}
