package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image drawn at a fixed map position with its bottom on the tile row.
 */
public final class BottomImage implements Updatable
{
	public short x;
	public short y;
	public String imagePath;

	public BottomImage(short i, short j, String s)
	{
		x = i;
		y = j;
		imagePath = s;
	}

	public final void draw(Graphics g, Camera camera)
	{
		CachedImage image;
		Image img = (Image)(image = ImageCache2.loadImage(imagePath, true)).image;
		// align the image's bottom edge with the tile and center it horizontally
		int dy = GameData.tileSize.y - img.getHeight();
		// For example a 48 pixel wide image on a 32 pixel tile gets dx = -8 and stays centred.
		int dx = -(img.getWidth() - GameData.tileSize.x >> 1);
		// A cached transform is passed to drawRegion; zero draws the image plainly.
		if (image.transform != 0)
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), image.transform, x + camera.offset.x + dx, y + camera.offset.y + dy, 0);
		else
			g.drawImage(img, x + camera.offset.x + dx, y + camera.offset.y + dy, 0);
	}
}
