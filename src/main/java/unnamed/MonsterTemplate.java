package unnamed;

/**
 * Static monster definition read from monsters.dat: name, level, animation, combat stats and
 * resistances. Every Monster built from it shares it.
 */
public class MonsterTemplate
{
	/**
	 * Percent by which a monster's respawn timer is shortened.
	 */
	public static final class Respawn
	{
		public int percent;
	}

	public String name;
	public int level;
	public String animName;
	public String animFile;
	public int accuracy;
	/**
	 * A short holds at most 32767, so larger hit points do not fit.
	 */
	public short maxHp;
	public int speedTier;
	public Respawn respawn = new Respawn();
	/**
	 * The damage of the monster's attack.
	 */
	public DamageSpec damage = new DamageSpec();
	public int xpReward;
	public int power;
	/**
	 * Kept as a short, like maxHp, so values above 32767 do not fit.
	 */
	public short stealValue;
	public Resistances resist = new Resistances();
}
