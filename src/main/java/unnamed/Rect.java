package unnamed;

/**
 * The bounds are stored as short corners, so each coordinate ranges from -32768 to 32767.
 */
public final class Rect {
	public short minX, minY, maxX, maxY;

	/**
	 * Builds the rectangle from its top left and bottom right corners.
	 */
	public Rect(Point min, Point max) {
		minX = (short) min.x;
		minY = (short) min.y;
		maxX = (short) max.x;
		maxY = (short) max.y;
	}
}
