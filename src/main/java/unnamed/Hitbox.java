package unnamed;

/**
 * Collision shape of a unit: rectangles relative to the unit's position. All unit names of one
 * block of the collision table share one instance.
 */
public final class Hitbox {
	public Rect[] rects;

	/**
	 * The given array is kept as passed, and one instance is shared by every name of its collision
	 * block.
	 */
	public Hitbox(Rect[] rects) {
		this.rects = rects;
	}
}
