package unnamed;

/**
 * A skill of the player (ids 1..15) at a rank: it costs mana per rank and is cast through
 * ItemFactory.openSceneFor. Known skills are in Party.tasks and may sit on the belt.
 */
public final class Task {
	public ScrollTemplate info;
	/** Rank, 1 up to 40. */
	public byte level;

	public Task(int id, int level) {
		info = ItemFactory.getScrollTemplate(id);
		this.level = (byte) level;
	}

	/** Index of the current rank in the per-rank tables (manaCosts). */
	public int levelIndex() {
		// Rank 1 reads index 0; a rank of 0 would give -1.
		return level - 1;
	}

	/**
	 * The skill at the highest rank the player's level allows (minLevels[rank] must be met for
	 * each rank below), capped at 40.
	 */
	public static Task atPlayerLevel(int id) {
		Task task = new Task(id, 1);
		int rank;
		// Stops at the first rank whose next-rank level is above the player's: minLevels[1] = 5
		// with player level 3 leaves rank 1.
		for (rank = 1; rank < 40 && task.info.minLevels[rank] <= GameState2.player.level; rank++) {
		}
		task.level = (byte) rank;
		return task;
	}
}
