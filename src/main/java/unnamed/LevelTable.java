package unnamed;

/**
 * Per player level experience scale (entries[level - 1].value) and the cap on steal amounts.
 */
public final class LevelTable
{
	public static final class Entry
	{
		public int value;
	}

	/**
	 * Starts empty, so every level looked up needs an entry at index level - 1.
	 */
	public Entry[] entries = new Entry[0];
	public int stealCap;
}
