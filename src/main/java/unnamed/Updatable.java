package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something TileMap can draw in its low, depth-sorted or high list.
 */
public interface Updatable
{
	void draw(Graphics g, Camera camera);
}
