package unnamed;

public final class Advancer extends Action {
	
	/**
	 * Returns false and leaves the current link as is at the end of the chain.
	 */
	public static boolean advanceLink(final BaseScreen obeyer) {
		if (obeyer.selected.next == null) {
			return false;
		} else {
			obeyer.selected = obeyer.selected.next;
		}
		return true;
	}

	/** Moves the cursor through the next link (right in the equipment grid). */
	public static boolean handle(final Scene scene) {
		return advanceLink(scene);
	}
}
