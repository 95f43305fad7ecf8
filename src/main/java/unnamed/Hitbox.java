package unnamed;

/**
 * Collision shape of a unit: rectangles relative to the unit's position. All unit names of one
 * block of the collision table share one instance.
 */
public final class Hitbox {
	public Rect[] rects;

	public Hitbox(Rect[] rects) {
		this.rects = rects;
	}

	/**
	 * Tells whether the point (px, py), relative to the unit's position, lies in one of the
	 * rectangles.
	 */
	public final boolean contains(int px, int py) {
		for (int i = 0; i < rects.length; ++i) {
			final Rect r = rects[i];
			if (px >= r.minX && px <= r.maxX && py >= r.minY && py <= r.maxY) {
				return true;
			}
		}
		return false;
	}
}
