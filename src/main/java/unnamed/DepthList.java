package unnamed;

/**
 * A draw queue ordered by depth: poll() returns the lowest depth first and, among equal depths,
 * the earliest inserted.
 */
public final class DepthList {
	private Object[] items = new Object[16];
	private int[] depths = new int[16];
	private int size;
	private int head;

	public final void insert(Object o, int depth) {
		// Growth doubles both arrays and copies from 0, polled slots included.
		if (size == items.length) {
			final Object[] grownItems = new Object[size * 2];
			final int[] grownDepths = new int[size * 2];
			System.arraycopy(items, 0, grownItems, 0, size);
			System.arraycopy(depths, 0, grownDepths, 0, size);
			items = grownItems;
			depths = grownDepths;
		}
		int i = size;
		// Insertion from the tail; the strict > keeps equal depths in insertion order.
		while (i > head && depths[i - 1] > depth) {
			items[i] = items[i - 1];
			depths[i] = depths[i - 1];
			--i;
		}
		items[i] = o;
		depths[i] = depth;
		++size;
	}

	/**
	 * Removes and returns the entry with the lowest depth, or null when the queue is empty.
	 */
	public final Object poll() {
		// head only moves forward, so polled slots are not reused until clear.
		if (head == size) {
			return null;
		}
		final Object o = items[head];
		items[head++] = null;
		return o;
	}

	public final void clear() {
		for (int i = head; i < size; ++i) {
			items[i] = null;
		}
		// Both indices go back to 0, so the arrays are reused from the start.
		size = head = 0;
	}
}
