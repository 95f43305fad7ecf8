package unnamed;

/**
 * A scroll ("SCR"): a one-use cast of the skill (Task) with id taskType, at the rank the player's
 * level allows. Scrolls of different skills never stack.
 */
public class Skill extends Consumable {
	public int taskType;

	public Skill(ItemTemplate template, int taskType) {
		super(template);
		this.taskType = taskType;
	}

	public String describe() {
		ScrollTemplate skill = ItemFactory.getScrollTemplate(taskType);
		return skill == null ? data.name : data.name + " of " + skill.name;
	}

	/** Casts the skill; true (used up) only when the cast found its target. */
	public boolean apply(Party party) {
		// The rank comes from the player's level at the time of the cast, not from a known Task.
		return ItemFactory.openSceneFor(Task.atPlayerLevel(taskType), true);
	}

	public Spell split() {
		return copyRoll(new Skill(data, taskType));
	}
}
