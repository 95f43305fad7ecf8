package unnamed;

/**
 * Overlay texts of the town.
 */
public final class OverlayContent {

	/** Notice shown the first time the town opens. */
	public static String townMenu =
		"Welcome to the town. Up and down choose a place. LEVEL takes you down to the levels "
		+ "you have reached. In a shop the left soft key buys and the right soft key sells or "
		+ "repairs.";
}
