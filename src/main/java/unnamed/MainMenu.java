/*
 * Title menu scene driven by the mode field: 0 main list, 1 options, 2 looping credits, 3 help
 * submenu, 4 hall of fame, 5 story text, 6 help text, 7 loading screen. keyPressed changes mode,
 * selectedRow and the row bounds minSelected..maxSelected. paint reads them each frame to place
 * the selector node and draw that mode's labels. start must run load before the first paint or
 * key, because load builds items, layout and menuOrigin. Choosing SELECT GAME only raises
 * switchRequested; the swap to LoadGameMenu happens at the end of the next paint, after drawing.
 */
package unnamed;

import framework.MIDletTemplate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class MainMenu extends Scene
{
    public TextScroller credits;
    public String saveInfo;
    /**
     * Lowest row the selector can reach. It is -1 when save info exists, so CONTINUE sits above
     * SELECT GAME at row 0, and 0 otherwise.
     */
    public int minSelected;
    /**
     * Highest reachable row: 4 (ABOUT) on the main list, and 2 in the options and help submenus.
     */
    public int maxSelected;
    public int mode; // 0 main, 1 options, 2 about, 3 help menu, 4 hall of fame, 5 story, 6 help text, 7 loading
    /**
     * Scaled screen position of the row 0 selector. Its x is already moved left by half the
     * selector width, so the selector is centred on scaled x 500.
     */
    public Point menuOrigin;
    /**
     * Set by the main-list select on row 0 and consumed at the end of paint, so the scene is
     * swapped outside key handling.
     */
    public boolean switchRequested;
    /**
     * Label anchors used only when a save exists, because the list then has six rows instead of
     * five.
     */
    public MainMenuLayout layout;
    /**
     * Owner whose scene and nextScene fields this menu reads and replaces when it leaves.
     */
    private PlayerMenuState state;
    private int selectedRow;
    /** The selector node; it follows the selected row. */
    public UiNode selectedItem;
    /** The page nodes (Scene.cells): background, selector, title image, bottom bar. */
    public UiNode[] items;
	
	/**
	 * Calls refresh so the row bounds match the presence of a save. Images and nodes are built
	 * later by start through load.
	 */
	public MainMenu(PlayerMenuState menuState)
	{
		state = menuState;
		maxSelected = 4;
		mode = 0;
		refresh();
		switchRequested = false;
	}

	/**
	 * A null result from loadGameInfo means there is no save. The CONTINUE row -1 is then
	 * unreachable, and selection starts at SELECT GAME.
	 */
	private void refresh()
	{
		saveInfo = GameState2.loadGameInfo();
		if (saveInfo == null)
			minSelected = 0;
		else
			minSelected = -1;
		selectedRow = minSelected;
	}

	/**
	 * Called from paint on every frame in mode 4, so the record store is reopened and re-read each
	 * time. Four built-in entries form the starting ranking. The first record holds an int count,
	 * then for each entry a UTF name, a long xp, an int level and a byte class. Each entry goes
	 * into the first rank whose level and xp it both meets or beats. For example, level 12 with xp
	 * 50000 fails ranks 0 and 1 and lands at rank 2; the old rank 2 shifts to 3 and the old rank 3
	 * drops out.
	 */
	private static void showHallOfFame()
	{
		try
		{
			RecordStore hofRecordStore = null;
			hofRecordStore = RecordStore.openRecordStore("halloffame", true);
			String names[] = new String[4];
			names[0] = "Hariis";
			names[1] = "Assaock";
			names[2] = "Brimiring";
			names[3] = "Abdlick";
			long topXp[] = new long[4];
			topXp[0] = 656129L;
			topXp[1] = 184201L;
			topXp[2] = 33966L;
			topXp[3] = 3455L;
            int topLevels[] = new int[4];
			topLevels[0] = 20;
			topLevels[1] = 15;
			topLevels[2] = 10;
			topLevels[3] = 5;
			byte topClasses[] = new byte[4];
			topClasses[0] = 1;
			topClasses[1] = 3;
			topClasses[2] = 1;
			topClasses[3] = 3;
			RecordEnumeration records = null;
			ByteArrayInputStream byteStream = null;
			DataInputStream dataStream = null;
			String entryName = null;
			long entryXP = 0L;
			int charLevel = 0;
			byte charClass = 0;
			// An empty store leaves the four built-in entries on screen.
			if (hofRecordStore.getNumRecords() != 0)
			{
				records = hofRecordStore.enumerateRecords(null, null, false);
				byteStream = new ByteArrayInputStream(hofRecordStore.getRecord(records.nextRecordId()));
				dataStream = new DataInputStream(byteStream);
				int entryCount = dataStream.readInt();
				for (int entry = 0; entry < entryCount; entry++)
				{
					entryName = dataStream.readUTF();
					entryXP = dataStream.readLong();
					charLevel = dataStream.readInt();
					charClass = dataStream.readByte();
					// insert into the top four, shifting lower ranks down
					for (int rank = 0; rank < 4; rank++)
						if (charLevel >= topLevels[rank] && entryXP >= topXp[rank])
						{
							// Shift from the bottom up so each lower rank is copied before it is
							// overwritten; the old fourth entry is lost.
							for (int shift = 3; shift > rank; shift--)
							{
								names[shift] = names[shift - 1];
								topXp[shift] = topXp[shift - 1];
								topLevels[shift] = topLevels[shift - 1];
								topClasses[shift] = topClasses[shift - 1];
							}
							names[rank] = entryName;
							topXp[rank] = entryXP;
							topLevels[rank] = charLevel;
							topClasses[rank] = charClass;
							// Ends the rank loop so an entry is inserted at most once.
							rank = 4;
						}
				}
				byteStream.close();
				dataStream.close();
			}
			// Each rank takes a band of 170 scaled units, with the numeral on both sides of the
			// level line. Class 1 is labelled warrior and every other class sorcerer.
			for (int rank = 0; rank < 4; rank++)
			{
				String entryRank = null;
				if (rank == 0)
					entryRank = "I";
				else if (rank == 1)
					entryRank = "II";
				else if (rank == 2)
					entryRank = "III";
				else if (rank == 3)
					entryRank = "IV";
				RenderContext.renderer.drawLeft(ScreenScale.scaledPoint(70, 170 * rank + 230), entryRank, 0xffffff);
				RenderContext.renderer.drawRight(ScreenScale.scaledPoint(930, 170 * rank + 230), entryRank, 0xffffff);
				if (topClasses[rank] == 1)
					RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 170 * rank + 180), names[rank] + " - warrior", 0xcfcf03);
				else
					RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 170 * rank + 180), names[rank] + " - sorcerer", 0xcfcf03);
				RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 170 * rank + 230), "Level - " + topLevels[rank], 0xffffff);
				RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 170 * rank + 280), "Expierience - " + topXp[rank], 0xffffff);
			}

			hofRecordStore.closeRecordStore();
			return;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Enters mode 2 and hides the selector. The offset starts at -14 so the text begins below the
	 * top; paint resets it to -14 once it passes the line count, which makes the credits loop.
	 */
	public final void showCredits()
	{
		mode = 2;
		if (selectedItem != null)
			selectedItem.visible = false;
		RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
		credits = new TextScroller(108, (byte) 14);
		credits.offset = -14;
		credits.addLine("Mephisto", 0xffffff);
		credits.addLine("", 0xffffff);
		credits.addLine("Copyrights 2008", 0xffffff);
		credits.addLine("Pixelhollow", 0xcfcf03);
		credits.addLine("", 0xffffff);
		credits.addLine("pixelhollow.example", 0xffffff);
	}

	/**
	 * Opens the title after the end of the game, on the looping credits; called before start.
	 */
	public final void resume()
	{
		showCredits();
	}

	/**
	 * Scene.createCells fills cells, and items refers to that same array, so changes through
	 * either name are shared.
	 */
	private void createItems(int count)
	{
		createCells(count);
		items = cells;
	}

	public final void start()
	{
		load();
	}

	public final void handleKey(int key, Router router)
	{
		keyPressed(key, router);
	}

	public final void draw(Graphics g)
	{
		paint(g);
	}

	/**
	 * Key -6 is the left soft key (select) and -7 the right soft key (back or exit). Each mode
	 * handles its own keys first. The row movement at the end then applies in every mode except
	 * credits.
	 */
	public final void keyPressed(int key, Router router)
	{
		if (mode == 0)
		{
			if (key == -6 || Router.isFire(key))
				switch (selectedRow)
				{
				default:
					break;

				case 0:
					switchRequested = true;
					break;

				// Mode 7 makes paint show the loading screen. The game state is added to the
				// router before the save loads. If loadGame returns "town", OptionsState is queued
				// as the next scene and loading is flagged finished; otherwise the router switches
				// to GameState at once.
				case -1:
					mode = 7;
					router.addState(new GameState("GameState", router));
					if (SaveManager.loadGame(saveInfo).compareTo("town") == 0)
					{
						state.nextScene = new OptionsState(state);
						GameState2.loadFinished = true;
					} else
					{
						router.switchState("GameState");
						GameState2.loadFinished = false;
					}
					break;

				case 1:
					// Hiding the selector leaves only the hall of fame table on screen.
					mode = 4;
					items[1].visible = false;
					break;

				case 2:
					// Options rows: 1 toggles music, 2 adjusts volume.
					mode = 1;
					selectedRow = 1;
					minSelected = 1;
					maxSelected = 2;
					break;

				case 3:
					mode = 3;
					selectedRow = 1;
					minSelected = 1;
					maxSelected = 2;
					break;

				case 4:
					// Hides the background along with the selector that showCredits hides; leaving
					// credits restores both.
					items[0].visible = false;
					showCredits();
					break;
				}
			if (key == -7)
				try
				{
					MIDletTemplate.self.destroyApp(true);
				} catch (MIDletStateChangeException e)
				{
					e.printStackTrace();
				}
		} else
		if (mode == 1)
		{
			// Back returns to the main list with the selector on OPTIONS (row 2) and restores the
			// main bounds, including the CONTINUE row when a save exists.
			if (key == -7)
			{
				mode = 0;
				selectedRow = 2;
				if (saveInfo == null)
					minSelected = 0;
				else
					minSelected = -1;
				maxSelected = 4;
			}
			// Playback is stopped with play(null, -1) before music is disabled. Enabling it
			// restarts the menu theme.
			if (selectedRow == 1 && (key == -6 || Router.isFire(key)))
				if (MusicPlayer.isEnabled())
				{
					MusicPlayer.play(null, -1);
					MusicPlayer.setEnabled(false);
				} else
				if (!MusicPlayer.isEnabled())
				{
					MusicPlayer.setEnabled(true);
					MusicPlayer.play(Tracks.menuTheme, -1);
				}
			if (selectedRow == 2)
			{
				// Volume changes by 10 per left or right press, only while the volume row is
				// selected.
				if (Router.isLeft(key))
					MusicPlayer.setVolume(MusicPlayer.getVolume() - 10);
				if (Router.isRight(key))
					MusicPlayer.setVolume(MusicPlayer.getVolume() + 10);
			}
		} else
		if (mode == 2)
		{
			if (Router.isDown(key))
				credits.scrollDown();
			if (Router.isUp(key))
				credits.scrollUp();
			// Restores the background and selector hidden on entry and drops the scroller.
			if (key == -7)
			{
				items[0].visible = true;
				mode = 0;
				selectedItem.visible = true;
				credits = null;
			}
		} else
		if (mode == 3)
		{
			if (key == -6 || Router.isFire(key))
				switch (selectedRow)
				{
				default:
					break;

				case 1:
					items[1].visible = false;
					mode = 5;
					break;

				case 2:
					items[1].visible = false;
					mode = 6;
					break;
				}
			// Back to the main list with the selector on HELP (row 3) and the main bounds
			// restored.
			if (key == -7)
			{
				selectedRow = 3;
				if (saveInfo == null)
					minSelected = 0;
				else
					minSelected = -1;
				maxSelected = 4;
				mode = 0;
			}
		} else
		if (mode == 4)
		{
			// The selector was hidden on entry; back puts it on HALL OF FAME (row 1).
			if (key == -7)
			{
				items[1].visible = true;
				selectedRow = 1;
				mode = 0;
			}
		} else
		if (mode == 5)
		{
			if (Router.isUp(key))
				credits.scrollUp();
			if (Router.isDown(key))
				credits.scrollDown();
			// Back returns to the help submenu on the STORY row. Nulling the scroller makes paint
			// rebuild it on the next visit.
			if (key == -7)
			{
				items[1].visible = true;
				selectedRow = 1;
				mode = 3;
				credits = null;
			}
		} else
		if (mode == 6)
		{
			if (Router.isUp(key))
				credits.scrollUp();
			if (Router.isDown(key))
				credits.scrollDown();
			// Back returns to the help submenu on the HELP row.
			if (key == -7)
			{
				items[1].visible = true;
				selectedRow = 2;
				mode = 3;
				credits = null;
			}
		}
		// Rows move one step per up or down press and are clamped to the current bounds. In modes
		// 4 to 6 the hidden selector still moves, but each back key sets the row explicitly.
		if (mode != 2)
		{
			if (Router.isDown(key) && selectedRow < maxSelected)
				selectedRow++;
			if (Router.isUp(key) && selectedRow > minSelected)
				selectedRow--;
		}
	}

	/**
	 * Clears the image cache before the menu images load. The layout gets half the menu font
	 * height and half the selector height, which it uses to centre labels on the selector. Four
	 * nodes are created: background, selector, title image and bottom bar.
	 */
	public final void load()
	{
		MusicPlayer.play(Tracks.menuTheme, -1);
		ImageCache2.clear();
		try
		{
			images = new String[4];
			images[0] = "/menusystem/background.png";
			images[1] = "/menusystem/selector.png";
			images[2] = "/menusystem/mainmenu/main_menu.png";
			images[3] = "/menusystem/background_bottom.png";
		}
		catch (Exception exception)
		{
			images = null;
		}
		Image selector = (Image)ImageCache2.loadImage(images[1], true).image;
		RenderContext.renderer.font = RenderContext.renderer.menuFont;
		layout = new MainMenuLayout(this, RenderContext.renderer.font.height / 2, selector.getHeight() / 2);
		createItems(4);
		items[0].position = ScreenScale.scaledPoint(0, 0);
		items[0].image = images[0];
		// With a save the list starts one row lower, at scaled y 280, leaving row -1 at 280 - 130
		// = 150 for CONTINUE.
		if (saveInfo != null)
			menuOrigin = ScreenScale.scaledPoint(500, 280);
		else
			menuOrigin = ScreenScale.scaledPoint(500, 185);
		menuOrigin.x -= selector.getWidth() / 2;
		items[1].position = new Point(menuOrigin.x, menuOrigin.y);
		items[1].image = images[1];
		items[2].position = ScreenScale.scaledPoint(230, 0);
		items[2].image = images[2];
		items[3].position = ScreenScale.scaledPoint(0, 863);
		items[3].image = images[3];
		selectedItem = items[1];
	}

	public final void unload()
	{
		super.unload();
		if (credits != null)
			credits.lines = null;
		credits = null;
		saveInfo = null;
		layout = null;
		items = null;
	}

	/**
	 * The selector y is recomputed before drawing as menuOrigin.y + selectedRow * 130 scaled
	 * units. For example, with a save row -1 lands at 150 and row 0 at 280; without a save row 0
	 * lands at 185. The scene switch is checked after drawing, whatever the mode.
	 */
	public final void paint(Graphics g)
	{
		if (selectedItem != null)
		{
			Point offset = ScreenScale.scaledPoint(0, 130);
			selectedItem.position.y = (short)(menuOrigin.y + selectedRow * offset.y);
			super.paint(g);
			if (mode == 0)
			{
				RenderContext.renderer.font = RenderContext.renderer.menuFont;
				// With a save the six labels come from layout. Without one, five fixed points 130
				// units apart are used, starting at 200.
				if (saveInfo != null)
				{
					RenderContext.renderer.drawCentered(layout.continueItem, "CONTINUE", -1);
					RenderContext.renderer.drawCentered(layout.selectGame, "SELECT GAME", -1);
					RenderContext.renderer.drawCentered(layout.hallOfFame, "HALL OF FAME", -1);
					RenderContext.renderer.drawCentered(layout.options, "OPTIONS", -1);
					RenderContext.renderer.drawCentered(layout.help, "HELP", -1);
					RenderContext.renderer.drawCentered(layout.about, "ABOUT", -1);
				} else
				{
					RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 200), "SELECT GAME", -1);
					RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 330), "HALL OF FAME", -1);
					RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 460), "OPTIONS", -1);
					RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 590), "HELP", -1);
					RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 720), "ABOUT", -1);
				}
				RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
				RenderContext.renderer.drawLeft(ScreenScale.scaledPoint(60, 940), "SELECT", 0xffffff);
				RenderContext.renderer.drawRight(ScreenScale.scaledPoint(940, 940), "EXIT", 0xffffff);
			} else
			if (mode == 1)
			{
				RenderContext.renderer.font = RenderContext.renderer.menuFont;
				if (saveInfo != null)
				{
					// The options rows reuse the main-list positions of rows 1 and 2, so the
					// labels line up with the selector.
					if (MusicPlayer.isEnabled())
						RenderContext.renderer.drawCentered(layout.hallOfFame, "MUSIC   ON", -1);
					else
						RenderContext.renderer.drawCentered(layout.hallOfFame, "MUSIC   OFF", -1);
					RenderContext.renderer.drawCentered(layout.options, "VOLUME  " + MusicPlayer.getVolume(), -1);
				} else
				{
					if (MusicPlayer.isEnabled())
						RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 330), "MUSIC   ON", -1);
					else
						RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 330), "MUSIC   OFF", -1);
					RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 460), "VOLUME  " + MusicPlayer.getVolume(), -1);
				}
				RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
				if (selectedRow == 1)
					RenderContext.renderer.drawLeft(ScreenScale.scaledPoint(60, 940), "CHANGE", 0xffffff);
				RenderContext.renderer.drawRight(ScreenScale.scaledPoint(940, 940), "BACK", 0xffffff);
			} else
			if (mode == 2)
			{
				if (selectedItem != null)
					selectedItem.visible = false;
				// Paints a 128 by 160 area in the current colour behind the credits.
				g.fillRect(0, 0, 128, 160);
				RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
				credits.setPosition(500, 150);
				credits.drawScrolling();
				// restart the credits once they have scrolled past the end
				if (credits.offset > credits.lines.count)
					credits.offset = -14;
				RenderContext.renderer.drawRight(ScreenScale.scaledPoint(970, 925), "BACK", 0xffffff);
			} else
			if (mode == 3)
			{
				RenderContext.renderer.font = RenderContext.renderer.menuFont;
				if (saveInfo != null)
				{
					RenderContext.renderer.drawCentered(layout.hallOfFame, "STORY", -1);
					RenderContext.renderer.drawCentered(layout.options, "HELP", -1);
				} else
				{
					RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 330), "STORY", -1);
					RenderContext.renderer.drawCentered(ScreenScale.scaledPoint(500, 460), "HELP", -1);
				}
				RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
				RenderContext.renderer.drawLeft(ScreenScale.scaledPoint(60, 940), "SELECT", 0xffffff);
				RenderContext.renderer.drawRight(ScreenScale.scaledPoint(940, 940), "BACK", 0xffffff);
			} else
			if (mode == 4)
			{
				showHallOfFame();
				RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
				RenderContext.renderer.drawRight(ScreenScale.scaledPoint(940, 940), "BACK", 0xffffff);
			} else
			if (mode == 5)
			{
				// The story scroller is built lazily on the first paint in this mode and discarded
				// on back.
				if (credits == null)
				{
					credits = new TextScroller(128 - ScreenScale.scaleX(70), (byte) 12);
					credits.addLine(Fonts.storyText, 0xffffff);
				}
				RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
				credits.paint(g, 50, 220);
				RenderContext.renderer.drawRight(ScreenScale.scaledPoint(940, 940), "BACK", 0xffffff);
			} else
			if (mode == 6)
			{
				if (credits == null)
				{
					credits = new TextScroller(128 - ScreenScale.scaleX(70), (byte) 12);
					credits.addLine(Fonts.helpText, 0xffffff);
				}
				RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
				credits.paint(g, 50, 220);
				RenderContext.renderer.drawRight(ScreenScale.scaledPoint(940, 940), "BACK", 0xffffff);
			} else
			if (mode == 7)
				GameState2.drawLoadingScreen(g);
		}
		// Unloads the current scene and clears state.scene before installing the already loaded
		// LoadGameMenu. switchRequested is then reset so the swap happens once.
		if (switchRequested)
		{
			LoadGameMenu loadmenu = new LoadGameMenu(state);
			state.scene.unload();
			state.scene = null;
			loadmenu.load();
			state.scene = loadmenu;
			switchRequested = false;
		}
	}
}
