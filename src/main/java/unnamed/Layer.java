package unnamed;

/**
 * A position in map pixels, kept in shorts. DynamicObject.mover uses the same type for the
 * position in eighths of a pixel (position << 3).
 */
public final class Layer {
	public short x;
	public short y;

	public Layer(int x, int y) {
		// Values outside the short range wrap silently.
		this.x = (short) x;
		this.y = (short) y;
	}

	/**
	 * Moves the point by the given amounts.
	 */
	public final void translate(short dx, short dy) {
		// The compound assignment narrows back to short, so an overflow wraps.
		x += dx;
		y += dy;
	}
}
