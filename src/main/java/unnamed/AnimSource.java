package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Animation data of one sprite sheet, read from its ".png.dsc" descriptor: the frame rectangles,
 * then the clips (MapEntry records: name, ms per frame, next clip, frame indices). frames stays
 * null when the descriptor cannot be read.
 */
public final class AnimSource
{
	public FrameData[] frames;
	public Hashtable clips = new Hashtable();
	public String imagePath;
	private Image image;

	public AnimSource(DataInputStream dsc, String imagePath)
	{
		this.imagePath = imagePath;
		try
		{
			// The frame count comes first, then six shorts per frame: source x, y, width, height,
			// and anchor offset x, y.
			FrameData[] read = new FrameData[dsc.readShort()];
			for (int i = 0; i < read.length; i++)
			{
				FrameData f = new FrameData();
				f.srcX = dsc.readShort();
				f.srcY = dsc.readShort();
				f.width = dsc.readShort();
				f.height = dsc.readShort();
				f.offsetX = dsc.readShort();
				f.offsetY = dsc.readShort();
				read[i] = f;
			}
			int count = dsc.readShort();
			for (int i = 0; i < count; i++)
			{
				MapEntry clip = new MapEntry(dsc);
				// A repeated clip name replaces the earlier clip.
				clips.put(clip.name, clip);
			}
			dsc.close();
			// frames is set only after the whole descriptor has been read, so a failed read leaves
			// it null and Creature.draw skips the sprite.
			frames = read;
		}
		catch (Exception e)
		{
			ExceptionLogger.logException(e);
			System.out.println(" in AnimSource " + imagePath);
		}
	}

	/**
	 * The sheet is loaded on first use, so a cleared image cache only costs a reload.
	 */
	public final Image getImage()
	{
		if (image == null)
			image = (Image)ImageCache2.loadImage(imagePath, true).image;
		return image;
	}
}
