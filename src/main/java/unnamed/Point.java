package unnamed;

/**
 * A mutable integer pair: screen and menu positions, tile grid coordinates, velocities and
 * deltas. Instances are shared by reference, so a change through one holder shows in all.
 */
public final class Point {
	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Changes this instance in place, so every holder sees the new values.
	 */
	public final void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
