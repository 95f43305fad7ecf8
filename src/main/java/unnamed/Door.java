package unnamed;

/**
 * A door in a wall side of its cell; FIRE swaps the side between the closed tile and the opened
 * one (GameData.wallIds[2 + side]), which walls and movement treat as passable.
 */
public final class Door extends DynamicObject
{
	public byte closedId;
	public byte side;
	public boolean isOpen;

	public Door(byte tileTypeId, byte layerIndex)
	{
		super();
		side = layerIndex;
		isOpen = GameData.tileNames[tileTypeId].indexOf("pened") != -1;
		closedId = isOpen ? GameData.wallIds[layerIndex] : tileTypeId;
		flags = 0x4000;
		solid = false;
	}

	public final void onCollide(Character character)
	{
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
		isOpen = !isOpen;
		wall.sides[side] = isOpen ? GameData.wallIds[2 + side] : closedId;
		// An opened door shows the room behind it.
		if (isOpen)
			GameState2.level.highlightReachable(wall, side, true, false);
	}

	private boolean holdsDoor(Cell c)
	{
		return c != null && c.sides != null && (c.sides[side] == closedId || c.sides[side] == GameData.wallIds[2 + side]);
	}

	public final void move(long ms)
	{
	}
}
