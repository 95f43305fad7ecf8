package unnamed;

/**
 * One cell of the staggered map: its floor tile, its two upper walls, the visibility flag set by
 * TileMap.highlightReachable and the entities standing in it.
 */
public final class Cell {
	/**
	 * Index of the floor tile in GameData.tileNames; -1 marks an empty cell.
	 */
	public byte tileIndex;
	/**
	 * Wall tile ids of side 0 (upper left edge) and side 1 (upper right edge), -1 for no wall;
	 * null when the cell has no walls.
	 */
	public byte[] sides;
	public boolean visible;
	/**
	 * Entities in the cell, null when there are none.
	 */
	public ItemList entities;

	/**
	 * The floor index is stored as given; sides and entities start null, meaning no walls and no
	 * entities.
	 */
	public Cell(byte tileType) {
		tileIndex = tileType;
	}
}
