package unnamed;

/**
 * A bonus an item gives its owner while equipped (fire(Party)), or the hit a trap deals
 * (fire(String, Character, Layer)). type picks the value changed.
 */
public final class Trigger
{
	public int type;
	public int value;

	public Trigger(int type, int value)
	{
		this.type = type;
		this.value = value;
	}

	/**
	 * Adds the bonus to one of the owner's values by stat code: 1 strength, 2 agility, 3 intellect,
	 * 4 maxHp, 5 maxMp, 6 defense, 7 lifeLeech, 8 manaLeech, 9 luck, 10..13 resist.kind2..kind5,
	 * 14 stealStat. Party.updateStats takes the bonuses off again before the next round.
	 */
	public final void fire(Party owner)
	{
		switch (type)
		{
		// Stat bonuses are also added up in the *Bonus fields; the other values keep no such
		// total.
		case 1: owner.stats.strength += value; owner.strengthBonus += value; break;
		case 2: owner.stats.agility += value; owner.agilityBonus += value; break;
		case 3: owner.stats.intellect += value; owner.intellectBonus += value; break;
		case 4: owner.maxHp += value; break;
		case 5: owner.maxMp += value; break;
		case 6: owner.defense += value; break;
		case 7: owner.lifeLeech += value; break;
		case 8: owner.manaLeech += value; break;
		case 9: owner.luck += value; break;
		case 10: owner.resist.kind2 += value; break;
		case 11: owner.resist.kind3 += value; break;
		case 12: owner.resist.kind4 += value; break;
		case 13: owner.resist.kind5 += value; break;
		// Any other type code changes nothing.
		case 14: owner.stealStat += value; break;
		}
	}

	/**
	 * A trap hit: the target loses value hit points.
	 */
	public final void fire(String name, Character target, Layer position)
	{
		// name and position are not used; value is the damage.
		target.adjustHp(-value);
	}
}
