package unnamed;

/**
 * The player as the combat and experience rules see it.
 */
public abstract class Player extends Creature
{
	/**
	 * Rank of the player's evasion skill, compared with the attacker's rank when a hit may be
	 * negated.
	 */
	public static final class SkillRank
	{
		public int rank;
	}

	public PlayerData stats;
	public int hp, maxHp, mp, maxMp;
	public int exp;
	public int lifeLeech, bankedHp;
	public int manaLeech, bankedMp;
	public int defense;
	public Resistances resist = new Resistances();
	public int hitCooldown;
	public int luck;
	public SkillRank skill = new SkillRank();
	public short stealStat;

	public Player(String animPath, String animName, ItemFactory factory)
	{
		super(animPath, null, animName, factory);
	}

	public void gainHp(int amount)
	{
		hp = Math.min(maxHp, hp + amount);
	}

	public void gainMp(int amount)
	{
		mp = Math.min(maxMp, mp + amount);
	}

	public abstract void addExp(int amount);

	/**
	 * Hit points never rise above maxHp; reaching 0 starts the dying clip once.
	 */
	public int adjustHp(int delta)
	{
		// Healing is capped, e.g. hp 30, maxHp 50 and delta 40 give 50.
		hp = Math.min(maxHp, hp + delta);
		// Floored at 0: a hit of 20 at hp 5 leaves 0, not -15.
		if (hp <= 0)
		{
			hp = 0;
			// States 3 and 4 already play death, so the clip is not restarted.
			if (state != 3 && state != 4)
			{
				sprite.play("dying", 0);
				state = 3;
			}
		}
		return hp;
	}
}
