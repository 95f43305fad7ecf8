package unnamed;

public final class ListCursor extends Action {
	/**
	 * Moves the scene's cursor to the next entry. At the last entry it returns false and the
	 * cursor stays put.
	 */
	public static boolean advance(Scene s) {
		if (s.selected.next == null)
			return false;
		s.selected = s.selected.next;
		return true;
	}
}
