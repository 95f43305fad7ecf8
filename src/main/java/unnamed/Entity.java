package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawable object named by its image path; with a layer given it is also placed in the game at
 * once.
 */
public class Entity implements Updatable
{

	public Entity(String path, Layer coords)
	{
		this(path);
		GameState2.placeEntity(this, coords);
	}

	public Entity(String path)
	{
		this();
		name = path;
	}

	public Entity()
	{
		name = null;
		cell = null;
		position = null;
		size = 1;
		scale = 1;
	}

	public void draw(Graphics g, Camera camera)
	{
		try
		{
			if (name != null)
			{
				Image sprite = null;
				// Sprites listed in GameData.tileFlags are shifted back by their dx and dy before
				// drawing at layer position plus camera offset.
				if ((sprite = (Image)ImageCache2.loadImage(name, true).image) != null)
				{
					byte dx = 0;
					byte dy = 0;
					TileFlags stats;
					if ((stats = (TileFlags)GameData.tileFlags.get(name)) != null)
					{
						dx = stats.dx;
						dy = stats.dy;
					}
					g.drawImage(sprite, position.x + camera.offset.x - dx, position.y + camera.offset.y - dy, 0);
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public String toString()
	{
		return "GameObject";
	}

	public String name;
	public Cell cell;
	public Layer position;
	public short size;
	public int scale;
	/** Type bits; 1024 marks a Chest, 0x76f0 entities are moved each frame while in view. */
	public int flags;
	/** Draw layer: 0 low, 1 sorted by position.y, 2 high. */
	public int drawLayer = 1;
	public Object data;
	public int state;}
