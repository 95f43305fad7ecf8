package unnamed;

/**
 * A skill book (type 65536, template "BOK") tied to a scroll id: reading it teaches the skill
 * (Task) with that id, or raises a known one by a rank when the player's level allows.
 */
public final class Shield extends Skill {

	public Shield(int scrollId) {
		super((ItemTemplate) ItemFactory.itemTemplates.get("BOK"), scrollId);
	}

	public boolean apply(Party party) {
		party.tasks.rewind();
		Task task;
		while ((task = (Task) party.tasks.next()) != null) {
			if (task.info.id == taskType) {
				// A rank-40 skill is never raised; minLevels[level] is the level needed for the
				// next rank.
				if (task.level >= 40 || task.info.minLevels[task.level] > party.level)
					return false;
				task.level++;
				return true;
			}
		}
		// An unknown skill is learned at rank 1, with no level check.
		party.tasks.add(new Task(taskType, 1));
		return true;
	}

	public Spell split() {
		return copyRoll(new Shield(taskType));
	}
}
