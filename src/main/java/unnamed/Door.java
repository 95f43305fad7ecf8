package unnamed;

/**
 * A door in a wall side of its cell; FIRE (held keys repeat it) opens a closed door: the side
 * becomes the opened tile (GameData.wallIds[2 + side]), which walls and movement treat as
 * passable.
 */
public final class Door extends DynamicObject
{
	/** The wall tile id of the closed door. */
	public byte closedId;
	public byte side;
	public boolean isOpen;

	public Door(byte tileTypeId, byte layerIndex)
	{
		super();
		side = layerIndex;
		// A door built on an already opened wall tile starts open, and FIRE on it does nothing.
		isOpen = GameData.tileNames[tileTypeId].indexOf("pened") != -1;
		closedId = tileTypeId;
		flags = 0x4000;
		solid = false;
	}

	public final void onCollide(Character character)
	{
		if (isOpen)
			return;
		Cell wall = cell;
		// The door is placed half a tile to the right of its wall, which for side 1 can be the
		// next cell; the wall is then in the cell to the left.
		if (!holdsDoor(wall))
		{
			Point p = GameState2.level.pixelToTile(position.x, position.y);
			Point left = GameState2.level.neighborPos(p.x, p.y, 4);
			wall = GameState2.level.tiles[left.x][left.y];
		}
		if (!holdsDoor(wall))
			return;
		isOpen = true;
		// The opened id of the same side replaces the closed one, so holdsDoor fails afterwards
		// and the wall is passable.
		wall.sides[side] = GameData.wallIds[2 + side];
		// An opened door shows the room behind it.
		GameState2.level.highlightReachable(wall, side, true, false);
	}

	private boolean holdsDoor(Cell c)
	{
		// A wall whose side no longer holds closedId is not treated as this door.
		return c != null && c.sides != null && c.sides[side] == closedId;
	}

	public final void move(long ms)
	{
	}
}
