package unnamed;

/**
 * A scroll as ItemFactory rolls it from the "SCR" template and a scroll id (1..15).
 */
public final class Scroll extends Skill {

	public Scroll(ItemTemplate template, int scrollId) {
		super(template, scrollId);
	}

	public Spell split() {
		return copyRoll(new Scroll(data, taskType));
	}
}
