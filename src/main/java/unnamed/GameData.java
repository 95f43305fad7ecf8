package unnamed;

import java.util.Hashtable;

/**
 * World tables: the current map's name table, tile geometry, the unit table (image offsets,
 * archive entries and ranges by name), icon paths and type names by number, and the monster
 * animations of the current level. The text tables load once, when the class is first used.
 */
public final class GameData
{
	/**
	 * Image names of the current map, indexed by cell tile index and wall id.
	 */
	public static String[] tileNames;
	/**
	 * Wall ids of the current map: [0] and [1] closed doors, [2] and [3] opened (passable) doors,
	 * for wall sides 0 and 1. -2 matches no wall.
	 */
	public static byte[] wallIds = { -2, -2, -2, -2 };

	/**
	 * tileOffset is half of tileSize in both directions.
	 */
	public static final Layer tileSize = new Layer(32, 16);
	public static final Layer tileOffset = new Layer(16, 8);
	public static final Layer chestJitter = new Layer(32, 16);
	public static final Layer viewSize = new Layer(16, 100);
	public static final Layer mapSize = new Layer(16, 8);
	public static int tileHeightOffset = -8;

	/**
	 * Name (file name without ".png") to TileFlags: draw offsets, archive entry and squared range.
	 */
	public static Hashtable tileFlags;
	/**
	 * Name to Hitbox, the collision boxes of solid objects.
	 */
	public static Hashtable hitboxes;
	public static Hashtable iconPaths;
	public static Hashtable typeNames;
	public static String[] monsterAnimPaths;

	/**
	 * These tables load once, when the class is first used. A later map replaces only tileNames
	 * and wallIds.
	 */
	static
	{
		tileFlags = SaveManager.loadUnitTable("/res/units.txt");
		SaveManager.loadTypes("/res/types.txt");
		hitboxes = SaveManager.loadCollisionTable("/res/collision.txt");
		typeNames = SaveManager.loadStringTable("/res/typenames.txt");
		iconPaths = SaveManager.loadStringTable("/res/icons.txt");
	}

	/**
	 * Makes names the current map's name table. The first two names containing "closed" and the
	 * first two containing "pened" give the door wall ids; a missing second one reuses the first.
	 */
	public GameData(String[] names)
	{
		tileNames = names;
		// Each map gets a fresh array, so the door ids of the previous map never carry over.
		wallIds = new byte[4];
		// The index is cast to byte, so a name at index 128 or above gives a negative id.
		wallIds[0] = (byte) findWall(names, "closed", 0);
		wallIds[1] = (byte) findWall(names, "closed", 1);
		wallIds[2] = (byte) findWall(names, "pened", 0);
		wallIds[3] = (byte) findWall(names, "pened", 1);
	}

	/**
	 * Returns the index of the nth match (0-based), else the first match, else -2. For example,
	 * with "closed" at 3 and 7, nth 0 gives 3 and nth 1 gives 7; with "closed" only at 3, both
	 * give 3.
	 */
	private static int findWall(String[] names, String part, int nth)
	{
		int first = -2;
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].indexOf(part) != -1)
			{
				if (first == -2)
					first = i;
				// nth counts down once per match, whether or not the match is returned.
				if (nth-- == 0)
					return i;
			}
		}
		return first;
	}

	/**
	 * Returns null for a name the unit table does not list.
	 */
	public static TileFlags findUnitInfo(String name)
	{
		return (TileFlags) tileFlags.get(name);
	}

	/**
	 * Loads the animations of the current level's monsters into the image cache, so that the
	 * first spawn of each does not stall a frame.
	 */
	public static void preloadMonsterAnims()
	{
		if (monsterAnimPaths == null)
			return;
		for (int i = 0; i < monsterAnimPaths.length; i++)
			ImageCache2.loadImage(monsterAnimPaths[i], false);
	}

	/**
	 * Drops the map's name table when its map is disposed.
	 */
	public static void release()
	{
		tileNames = null;
		// After release no wall side counts as a door until the next map is built.
		wallIds = new byte[] { -2, -2, -2, -2 };
	}
}
