package unnamed;

import java.util.Vector;

/**
 * A level exit: while the player stands within the squared radius of its position,
 * GameState2.viewport is this exit and -6 takes the player to destination ("town", "end" or a
 * level name) at entryPoint (0 level start, 1 level end).
 */
public final class Viewport
{
	/**
	 * Shared by all exits: each new exit stays listed until clear, so clear has to run when a
	 * level is left.
	 */
	private static Vector exits = new Vector();

	public Layer spawnPoint;
	public int radius;
	public String destination;
	public int entryPoint;

	public Viewport(Layer position, int radius, String destination, int entryPoint)
	{
		this.spawnPoint = position;
		this.radius = radius;
		this.destination = destination;
		this.entryPoint = entryPoint;
		exits.addElement(this);
	}

	/**
	 * Forgets the exits of the previous level.
	 */
	public static void clear()
	{
		exits.removeAllElements();
	}

	/**
	 * Returns the exit whose zone holds the point, or null.
	 */
	public static Viewport find(Layer p)
	{
		for (int i = 0; i < exits.size(); i++)
		{
			Viewport v = (Viewport)exits.elementAt(i);
			int dx = p.x - v.spawnPoint.x;
			int dy = p.y - v.spawnPoint.y;
			// radius is compared with the squared distance, so it holds a squared value: 100
			// reaches 10 units; the first exit that matches wins.
			if (dx * dx + dy * dy <= v.radius)
				return v;
		}
		return null;
	}
}
