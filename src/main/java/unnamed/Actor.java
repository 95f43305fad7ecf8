package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A world sprite made from a list of sprite names (only names[0] is used here), with health and
 * a draw depth. It runs update only while scheduled (ObjectUpdater.schedule), and leaves the map
 * once its health drops to 0.
 */
public class Actor extends DynamicObject
{
	public int depth;
	public String spriteName;
	public int health = 1;
	public boolean scheduled = true;

	public Actor(String[] names, Layer position, int id, Point bounds)
	{
		super(names[0], position);
		spriteName = names[0];
	}

	public void move(long ms)
	{
		super.move(ms);
		// The flag is cleared before update runs, so each schedule buys exactly one update.
		if (scheduled)
		{
			scheduled = false;
			update(ms);
		}
	}

	public void update(long dt)
	{
		tick(dt);
	}

	public void tick(long ms)
	{
		// The actor leaves the map at or below 0 health, and only during a scheduled update.
		if (health <= 0)
			GameState2.removeEntity(this);
	}

	public void draw(Graphics g, Camera camera)
	{
		// A sheet that is not loaded yet draws nothing this frame.
		Image image = (Image)ImageCache2.loadImage(spriteName, true).image;
		if (image != null)
			g.drawImage(image, position.x + camera.offset.x, position.y + camera.offset.y - depth, Graphics.BOTTOM | Graphics.HCENTER);
	}
}
