/*
 * Plain mutable pair of a long timestamp and an int count.
 */
package unnamed;

public final class TimedEntry {
	public long timestamp;
	public int count;
}
