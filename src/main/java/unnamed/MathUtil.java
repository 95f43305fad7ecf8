package unnamed;

/**
 * Integer helpers for experience amounts.
 */
public final class MathUtil {

	public static int halve(int x) {
		// Truncates toward zero: 7 gives 3 and -7 gives -3.
		return x / 2;
	}

	/** x scaled by percent (100 keeps x). */
	public static int scale(int x, int percent) {
		// Multiplies first: scale(7, 50) gives 3, not 0.
		return x * percent / 100;
	}

	public static int clampToZero(int x) {
		return x < 0 ? 0 : x;
	}
}
