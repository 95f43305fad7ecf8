package unnamed;

/**
 * Distance metric used for range checks. Ranges are given squared (625 = 25 pixels).
 */
public final class Distance {

	/**
	 * Returns the dot product of the two vectors; called with the same vector twice it gives the
	 * squared length of that vector.
	 */
	public static int dot(Point a, Point b) {
		// (3,4) with itself gives 25, which is compared against squared ranges such as 625.
		return a.x * b.x + a.y * b.y;
	}
}
