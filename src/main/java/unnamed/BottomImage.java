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
		int i = GameData.tileSize.y - img.getHeight();
		// For example a 48 pixel wide image on a 32 pixel tile gets j = -8 and stays centred.
		int j = -(img.getWidth() - GameData.tileSize.x >> 1);
		// A cached anchor value is passed as the transform to drawRegion; zero draws the image
		// plainly.
		if (image.anchor != 0)
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), image.anchor, x + camera.offset.x + j, y + camera.offset.y + i, 0);
		else
			g.drawImage(img, x + camera.offset.x + j, y + camera.offset.y + i, 0);
	}
}
