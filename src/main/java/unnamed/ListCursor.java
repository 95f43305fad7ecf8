package unnamed;

public final class ListCursor extends MenuBase {
	/**
	 * Moves the scene's cursor to the next entry. At the last entry it returns false and the
	 * cursor stays put.
	 */
	public static boolean advance(Scene s) {
		if (s.current.next == null)
			return false;
		s.current = s.current.next;
		return true;
	}
}
