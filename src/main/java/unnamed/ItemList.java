package unnamed;

/**
 * A growable list of objects with index access, a read cursor and queue access from the front.
 * <p>
 * Iteration: {@code rewind(); do { o = next(); ... } while (hasNext());} where next() returns the
 * element under the cursor and moves past it (null on an empty list or past the end), and
 * removeCurrent() removes the element next() returned last. TileMap walks with current() and
 * advance() instead. size and count both hold the number of elements.
 */
public class ItemList {
	public short size;
	/**
	 * count always equals size; every method that changes the list sets both.
	 */
	public short count;
	private Object[] data = new Object[8];
	private int cursor;

	public final void add(Object o) {
		if (size == data.length) {
			// The capacity starts at 8 and doubles when full.
			Object[] grown = new Object[size * 2];
			System.arraycopy(data, 0, grown, 0, size);
			data = grown;
		}
		data[size] = o;
		count = ++size;
	}

	/**
	 * Returns the element at the index, or null when the index lies outside the list.
	 */
	public final Object get(int index) {
		return index >= 0 && index < size ? data[index] : null;
	}

	public final void removeAt(int index) {
		// There is no bounds check: index must lie within 0..size-1.
		System.arraycopy(data, index + 1, data, index, size - index - 1);
		data[--size] = null;
		count = size;
		// Shifting the cursor keeps the next unread element under it, so removeCurrent inside a
		// next() loop skips nothing.
		if (cursor > index) {
			--cursor;
		}
	}

	public final boolean remove(Object o) {
		for (int i = 0; i < size; ++i) {
			// Elements are compared by identity, not equals, and only the first occurrence is
			// removed.
			if (data[i] == o) {
				removeAt(i);
				return true;
			}
		}
		return false;
	}

	public final boolean contains(Object o) {
		for (int i = 0; i < size; ++i) {
			if (data[i] == o) {
				return true;
			}
		}
		return false;
	}

	public final void clear() {
		for (int i = 0; i < size; ++i) {
			// The freed slots are cleared so that the objects no longer stay referenced.
			data[i] = null;
		}
		size = count = 0;
		cursor = 0;
	}

	public final void rewind() {
		cursor = 0;
	}

	public final Object current() {
		return get(cursor);
	}

	/**
	 * Moves the cursor to the next element; false once it is past the end.
	 */
	public final boolean advance() {
		return ++cursor < size;
	}

	public final Object next() {
		return cursor < size ? data[cursor++] : null;
	}

	public final boolean hasNext() {
		return cursor < size;
	}

	public final void removeCurrent() {
		// Before the first next() call there is nothing to remove.
		if (cursor > 0) {
			removeAt(cursor - 1);
		}
	}

	public final Object peek() {
		return get(0);
	}

	/**
	 * Removes and returns the first element, or null when the list is empty.
	 */
	public final Object pop() {
		if (size == 0) {
			return null;
		}
		final Object o = data[0];
		// Every element is shifted down, so a pop costs time proportional to the size.
		removeAt(0);
		return o;
	}
}
