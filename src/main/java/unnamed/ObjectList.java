package unnamed;

/**
 * An ItemList read with {@code prepare()} (or reset()) and then next() until it returns null.
 */
public final class ObjectList extends ItemList {

	public final void prepare() {
		rewind();
	}

	/**
	 * Next element of an item's trigger list, read like next().
	 */
	public final Object nextTrigger() {
		return next();
	}
}
