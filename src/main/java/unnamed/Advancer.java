/*
 * Moves the screen's selection to the next linked item and reports whether one existed.
 */
package unnamed;

public final class Advancer extends Action {
	
	public static boolean advanceLink(final BaseScreen screen) {
		if (screen.selected.next == null) {
			return false;
		} else {
			screen.selected = screen.selected.next;
		}
		return true;
	}
}
