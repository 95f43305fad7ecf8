/*
 * Shows an overview map of the current level: a fixed-seed noise background, each tile as jittered
 * lines scaled into a 127-pixel-wide area, crosses for the level start and end, a circle for the
 * player, and a legend with a BACK button. start runs layout, which sets playerPos and two cells.
 * draw runs paint, which first calls the Scene paint, and handleKey runs onKey, where key code -7
 * leaves the map.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class MapView extends Scene
{
	public PlayerMenuState manager;
	public int cellWidth = 14;
	public int cellHeight = 7;
	/**
	 * With the defaults, cols is 128 / 14 + 2 = 11 and rows is 160 / 7 - 2 = 20.
	 */
	public int cols = 128 / cellWidth + 2;
	public int rows = 160 / cellHeight - 2;
	public Point playerPos;
	public Point cursor;	
	public Scene previousScreen;
	/** Image paths of the map page. */
	public String[] resourcePaths;
	
	public MapView(PlayerMenuState manager) 
	{
		this.manager = manager;

		playerPos = new Point(0, 0); 
		cursor = new Point(0, 0);
	}
	
	public final void layout()
	{
		// The world position is shrunk by tile size over cellWidth, negated and shifted by half
		// the grid, e.g. with 11 columns the x shift is 5 * 14 = 70.
		playerPos.x = (short)(-GameState2.player.position.x / (GameData.tileSize.x / cellWidth) + (cols >> 1) * cellWidth);
		playerPos.y = (short)(-GameState2.player.position.y / (GameData.tileSize.y / cellWidth) + (rows >> 1) * cellHeight + cellWidth);

		try
		{
			resourcePaths = new String[2];
			resourcePaths[0] = "/menusystem/background.png";
			resourcePaths[1] = "wywalic";
		}
		catch (Exception e)
		{
			resourcePaths = null;
			ExceptionLogger.logExceptionIn(e, this);
		}

		int i = 0;
		// Creates two cells, the second one selected; neither has an onActivate action.
		createCells(i + 2);
		cells[i].position = ScreenScale.scaledPoint(0, 0);
		cells[i++].onActivate = null;
		cells[i].position = ScreenScale.scaledPoint(0, 50);
		cells[i++].onActivate = null;
		selected = cells[1];
	}

	public final void start()
	{
		layout();
	}

	public final void handleKey(int key, Router router)
	{
		onKey(key, router);
	}

	public final void draw(Graphics g)
	{
		paint(g);
	}

	public final void onKey(int key, Router router)
	{
		if (key == -7)
		{
			// Both paths clear the whole image cache; with no previousScreen the font is reset and
			// the router switches to "GameState".
			if (this.previousScreen != null) 
			{
				ImageCache2.clear();
				manager.scene = previousScreen;
			}
			else
			{
				ImageCache2.clear();
				RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
				router.switchState("GameState");
			}
		}
	}
	
	/**
	 * Six lines from three scaled lengths, two of them a plain X through (x, y).
	 */
	private static void drawCross(Graphics g, int x, int y)
	{
		int smallSize = ScreenScale.scaleX(17);
		int size = ScreenScale.scaleX(22);
		int size2 = ScreenScale.scaleX(28);
		
		g.drawLine(x - size, y - size, x + size, y + size);
		g.drawLine(x - size, y + size, x + size, y - size);
		g.drawLine(x - smallSize, y - size, x + size2, y + size);
		g.drawLine(x - size, y + size2, x + size, y - smallSize);
		g.drawLine(x - size2, y - smallSize, x + size2, y + smallSize);
		g.drawLine(x - smallSize, y + size2, x + smallSize, y - size2);
	}

	private static void drawCircle(Graphics g, int x, int y)
	{	
		int len = ScreenScale.scaleX(40);
		// A filled circle of diameter len centered on (x, y), e.g. len 40 puts its box corner at
		// (x - 20, y - 20).
		g.fillArc(x - (len >> 1), y - (len >> 1), len, len, 0, 360);
	}		
	
	public final void paint(Graphics g)
	{
		super.paint(g);

		try
		{
			// Key states are polled on each paint; while a direction is held, the cursor moves by
			// cellWidth each frame, with LEFT and UP raising x and y.
			int keys = manager.manager.getKeyStates();

			if ((keys & GameCanvas.LEFT_PRESSED) != 0)
				cursor.x += cellWidth;
			if ((keys & GameCanvas.RIGHT_PRESSED) != 0)
				cursor.x -= cellWidth;
			if ((keys & GameCanvas.UP_PRESSED) != 0)
				cursor.y += cellWidth;
			if ((keys & GameCanvas.DOWN_PRESSED) != 0)
				cursor.y -= cellWidth;
	
			TileMap level = GameState2.level;
			int minx = 0;
			int miny = 0;
			int pivotx = 0;
			int pivoty = 0;
			Cell cell = null;
				
			// draw map structure
			if (true)
			{
				// Resets GameState2.random to seed 0 on every paint, so draws from
				// GameState2.random follow the same sequence each frame.
				GameState2.random.setSeed(0);
				int pallete = 0x805c05;
				// One 128x15 noise strip is drawn 11 times, the last cut to the 160 pixels of height.
				int[] rgbdata = new int[128 * 15];
				int srandompos = 0;

				for (int i = 0; i < rgbdata.length; i++)
				{
					// Each channel gets its own random offset, shifted into place and added to the
					// base color.
					rgbdata[i] = pallete + (GameState2.nextRandom(0x20) << 16) + (GameState2.nextRandom(0x20) << 8) + GameState2.nextRandom(0x20);
				}
				
				for (int y = 0; y < 11; y++)
				{
					g.drawRGB(rgbdata, srandompos, 128, 0, y * 15, 128, Math.min(15, 160 - y * 15), false);
				}
						
				g.setColor(0, 0, 0);
				for (int y = 0; y < level.height; y++)
				{
					miny = pivoty;					
					// Rows split the map height, 160 minus the scaled 227, in proportion: with 100
					// pixels and 10 rows, row 0 spans 0 to 10.
					pivoty = (160 - ScreenScale.scaleY(227)) * (y + 1) / level.height;
					
					// Odd rows shift their lines right by half a cell width, giving a staggered
					// layout.
					int ofs = y % 2;
					int side_height2 = (pivoty - miny) / 2;
					
					for (int x = 0; x < level.width; x++)
					{
						minx = pivotx;
						// Columns share 127 pixels the same way; pivotx is reset after each row,
						// while pivoty carries over as the next row's top.
						pivotx = 127 * (x + 1) / level.width;
						
						cell = level.tiles[x][y];
						int side_width2 = (pivotx - minx) / 2;

						if (cell != null && cell.tileIndex != -1)
						{
							// Tiles whose name contains "lawa" get two red lines.
							if (GameData.tileNames[cell.tileIndex].indexOf("lawa") != -1)
							{
								g.setColor(200, 0, 0);
								g.drawLine(minx + side_width2 * ofs + side_width2 / 2 + GameState2.nextRandom(2), miny + side_height2 / 2 + 					   GameState2.nextRandom(2), pivotx - side_width2 / 2 + side_width2 * ofs + GameState2.nextRandom(2), pivoty - side_height2 / 2 + 									   GameState2.nextRandom(2));
								g.drawLine(minx + side_width2 * ofs + side_width2 / 2 + GameState2.nextRandom(2), miny + side_height2 / 2 + 					   GameState2.nextRandom(2), pivotx - side_width2 / 2 + side_width2 * ofs + GameState2.nextRandom(2), pivoty - side_height2 / 2 + 									   GameState2.nextRandom(2));
							}
						}
						
						// Missing or empty tiles get two dark gray lines.
						if (cell == null || cell.tileIndex == -1)
						{
							g.setColor(50, 50, 50);
							g.drawLine(minx + side_width2 * ofs + side_width2 / 2 + GameState2.nextRandom(2), miny + side_height2 / 2 + 						   GameState2.nextRandom(2), pivotx - side_width2 / 2 + side_width2 * ofs + GameState2.nextRandom(2), pivoty - side_height2 / 2 + 										   GameState2.nextRandom(2));
							g.drawLine(minx + side_width2 * ofs + side_width2 / 2 + GameState2.nextRandom(2), miny + side_height2 / 2 + 						   GameState2.nextRandom(2), pivotx - side_width2 / 2 + side_width2 * ofs + GameState2.nextRandom(2), pivoty - side_height2 / 2 + 										   GameState2.nextRandom(2));
							
						}
						if (cell != null)
						{	
							if (cell.sides != null)
							{
								g.setColor(0, 0, 0);
								// sides[0] and sides[1] each add a pair of black slanted lines for
								// that side of the cell.
								if (cell.sides[0] != -1)
								{
									g.drawLine(minx + side_width2 * ofs + GameState2.nextRandom(2), pivoty + GameState2.nextRandom(2), minx + side_width2 + side_width2 * ofs + GameState2.nextRandom(2), miny + GameState2.nextRandom(2));
									g.drawLine(minx + side_width2 * ofs + side_width2 / 2 + GameState2.nextRandom(2), pivoty - side_height2 / 2 + GameState2.nextRandom(2), minx + side_width2 + side_width2 * ofs + side_width2 / 2 + GameState2.nextRandom(2), miny - side_height2 / 2 + GameState2.nextRandom(2));
								}
								if (cell.sides[1] != -1)
								{
									g.drawLine(minx + side_width2 + side_width2 * ofs + GameState2.nextRandom(2), miny + GameState2.nextRandom(2), pivotx + side_width2 * ofs + GameState2.nextRandom(2), pivoty + GameState2.nextRandom(2));
									g.drawLine(minx + side_width2 + side_width2 * ofs - side_width2 / 2 + GameState2.nextRandom(2), miny - side_height2 / 2 + GameState2.nextRandom(2), pivotx + side_width2 * ofs - side_width2 / 2 + GameState2.nextRandom(2), pivoty - side_height2 / 2 + GameState2.nextRandom(2));
								}
							}
						}
					} 
					
					pivotx = 0;
				} 
			}
			
			// draw level start and end
			if (true)
			{
				int width = level.width * GameData.tileSize.x;
				// Height is taken from mapSize, while the width uses tileSize.
				int height = level.height * GameData.mapSize.y;
				
				// level start
				int x = level.startPos.x * 127 / width;
				int y = level.startPos.y * (160 - ScreenScale.scaleY(227)) / height;
				g.setColor(60, 180, 70);
				drawCross(g, x, y);

				// level end
				x = level.endPos.x * 127 / width;
				y = level.endPos.y * (160 - ScreenScale.scaleY(227)) / height;
				g.setColor(60, 70, 180);
				drawCross(g, x, y);
			}

			// draw player
			if (true)
			{
				int width = level.width * GameData.tileSize.x;
				int height = level.height * GameData.mapSize.y;
				int x = GameState2.player.position.x * 127 / width;
				// The player uses the same scaling as the start and end markers.
				int y = GameState2.player.position.y * (160 - ScreenScale.scaleY(227)) / height;
				
				g.setColor(230, 230, 70);
				drawCircle(g, x, y);
			}
			
			if (true)
			{
				// Sets the renderer's font on every paint so the legend text is drawn in the
				// softkey font.
				RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
				
				// draw matching text
				
				// player
				Point label = ScreenScale.scaledPoint(50, 845);
				g.setColor(230, 230, 70);
				drawCircle(g, label.x, label.y);
				label = ScreenScale.scaledPoint(70, 830);
				RenderContext.renderer.drawText(label, " - player", 0);

				// level start
				label = ScreenScale.scaledPoint(50, 895);
				g.setColor(60, 180, 70);
				drawCross(g, label.x, label.y);
				label = ScreenScale.scaledPoint(70, 880);
				RenderContext.renderer.drawText(label, " - level start", 0);

				// level end
				label = ScreenScale.scaledPoint(50, 945);
				g.setColor(60, 70, 180);
				drawCross(g, label.x, label.y);
				label = ScreenScale.scaledPoint(70, 930);
				RenderContext.renderer.drawText(label, " - level end", 0);

				label = ScreenScale.scaledPoint(940, 920);
				RenderContext.renderer.drawButton(label, "BACK", 0);
			}
		}
		catch (Exception e)
		{
			// Any exception ends the frame early, leaving whatever was already drawn.
			e.printStackTrace();
		}
	}
}
