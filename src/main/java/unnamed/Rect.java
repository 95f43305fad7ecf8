package unnamed;

/**
 * The bounds are stored as short corners, so each coordinate ranges from -32768 to 32767.
 */
public final class Rect {
	public short minX, minY, maxX, maxY;
}
