package unnamed;

/**
 * String helpers.
 */
public final class TextUtil {

	/** A hash of the text's characters (s[0]*31^(n-1) + ... + s[n-1]); 0 for null. */
	public static int hash(String s) {
		// String.hashCode is fixed by the Java specification, so the values can be stored and
		// compared later.
		return s == null ? 0 : s.hashCode();
	}
}
