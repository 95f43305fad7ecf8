package unnamed;

public final class Advancer extends Action {
	
	/**
	 * Returns false and leaves the current link as is at the end of the chain.
	 */
	public static boolean advanceLink(final BaseScreen obeyer) {
		if (obeyer.current.next == null) {
			return false;
		} else {
			obeyer.current = obeyer.current.next;
		}
		return true;
	}
}
