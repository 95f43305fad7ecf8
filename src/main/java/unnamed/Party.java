package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import rpg.game.Monster;

/**
 * The player's character: class, stats, inventory, belt, tasks and the values saved with it.
 */
public final class Party extends Player
{
	/** Velocity per direction 0..7 (times SPEED): the diagonals follow the 2:1 map grid. */
	public static final int[] DIR_X = { 2, 2, 0, -2, -2, -2, 0, 2 };
	/**
	 * E.g. dir 1 (south-east) gives velocity (2 * 24, 1 * 24) = (48, 24).
	 */
	public static final int[] DIR_Y = { 0, 1, 2, 1, 0, -1, -2, -1 };
	private static final int SPEED = 24;

	public int classId;
	public Inventory inventory;
	public QuickSlots quickSlots;
	public ItemList tasks;
	public int progress;
	public int unlockedLevel;
	public String playerName = "";
	public long playTime;
	public int killCount;
	public String saveSlot;
	public int levelUpPoints;
	public int baseItemId;
	public int armorRating;
	public int reach;
	public int shieldValue;
	public ItemList attacks = new ItemList();
	/** Item bonuses currently added to stats (Trigger stat codes 1..3). */
	public int strengthBonus, agilityBonus, intellectBonus;

	/**
	 * Class 1 is the warrior, class 3 the sorcerer.
	 */
	public Party(String animPath, String animName, ItemFactory factory, int classId)
	{
		super(animPath, animName, factory);
		this.classId = classId;
		flags |= 0x2000;
		stats = new PlayerData();
		stats.agility = 6;
		// The warrior starts with strength 10, agility 6 and intellect 2. The sorcerer starts with
		// 4, 6 and 10.
		stats.strength = classId == 3 ? 4 : 10;
		stats.intellect = classId == 3 ? 10 : 2;
		inventory = new Inventory(this);
		quickSlots = new QuickSlots(this);
		tasks = new ItemList();
		level = 1;
		unlockedLevel = 1;
		// Stats are computed before hp and mp are set, so the character starts full.
		updateStats();
		hp = maxHp;
		mp = maxMp;
	}

	/**
	 * Starts walking in direction dir (0..7, dir*45 degrees clockwise from east); the velocity
	 * lasts one frame, so a held key keeps the player walking.
	 */
	public void move(byte dir)
	{
		// States 2 and up (attacking, dying) ignore walking.
		if (state >= 2)
			return;
		// The clip restarts only on a new state or direction, so a held key does not restart it
		// every frame.
		if (state != 1 || facing != dir)
			sprite.play("walk" + dir, 0);
		facing = dir;
		state = 1;
		velocity.set(DIR_X[dir] * SPEED, DIR_Y[dir] * SPEED);
	}

	public void move(long ms)
	{
		super.move(ms);
		// Velocity is cleared after each step; without a new move(dir) the player stops on the
		// next update.
		velocity.set(0, 0);
	}

	/**
	 * Walking without a key press returns to idle; play time runs.
	 */
	public void update(long delta)
	{
		super.update(delta);
		if (state == 1 && velocity.x == 0 && velocity.y == 0)
		{
			state = 0;
			sprite.play("idle1", 0);
		}
		playTime += delta;
	}

	/**
	 * The player strikes the victim with the first weapon attack, or with bare hands (1..2).
	 */
	public void onHit(Creature victim)
	{
		// A roll of 1..100 misses when it is above the hit chance, e.g. a chance of 70 misses on
		// 71..100.
		if (GameState2.nextRandom(100) + 1 > ItemFactory.computeHitChance(this, victim))
			return;
		DamageSpec damage = new DamageSpec(1, 2, 1);
		if (attacks.count > 0)
		{
			Tally tally = (Tally)attacks.get(0);
			damage.min = tally.count;
			// max is never below min.
			damage.max = Math.max(tally.count, tally.total);
		}
		itemFactory.resolveAttack(this, victim, damage);
	}

	/**
	 * Each level costs 100 * level * level experience and gives 5 points to spend.
	 */
	public void addExp(int amount)
	{
		exp += amount;
		// exp is a running total: level 2 at 100, level 3 at 400, level 4 at 900. One large gain
		// can raise several levels. The cap is level 100.
		while (level < 100 && exp >= 100 * level * level)
		{
			level++;
			levelUpPoints += 5;
			updateStats();
		}
	}

	/**
	 * Recomputes the derived values from level, stats and the equipped items: the item bonuses of
	 * the last round are taken off stats first, then the equipped items fire their triggers again.
	 */
	public void updateStats()
	{
		// The old bonuses come off first, so the triggers fired by applyEffects do not stack on
		// top of them.
		removeBonuses();
		armorRating = 0;
		reach = 0;
		shieldValue = 0;
		lifeLeech = 0;
		manaLeech = 0;
		defense = 0;
		attacks = new ItemList();
		resist = new Resistances();
		maxHp = 40 + 10 * level + 3 * stats.strength;
		maxMp = 10 + 5 * level + 3 * stats.intellect;
		luck = stats.agility;
		stealStat = (short)stats.agility;
		skill.rank = 10 + level + stats.agility / 4;
		inventory.applyEffects();
		// Armor and shield values are added only after the items have set them.
		defense += armorRating + shieldValue;
		// Keeps hp and mp within new, lower maxima.
		hp = Math.min(hp, maxHp);
		mp = Math.min(mp, maxMp);
	}

	private void removeBonuses()
	{
		stats.strength -= strengthBonus;
		stats.agility -= agilityBonus;
		stats.intellect -= intellectBonus;
		strengthBonus = 0;
		agilityBonus = 0;
		intellectBonus = 0;
	}
	/**
	 * Casts the skill on the target (ItemFactory.openSceneFor picks it): it costs the mana of the
	 * skill's rank. Skills 8 and 11..14 act on the player and heal 10 + 15 per rank; the others
	 * strike the target for 4..8 per rank, skill 3 physically, the others with damage kinds 2..5.
	 * Returns false, and nothing happens, when mana is short or the player is busy.
	 */
	public boolean castSkill(Character target, Task task, boolean skipPrompt)
	{
		int cost = task.info.manaCosts[task.levelIndex()];
		if (cost > mp || state >= 2)
			return false;
		mp -= cost;
		int id = task.info.id;
		// Targeting oneself always heals, whatever the skill id.
		if (target == this || id == 8 || id >= 11 && id <= 14)
		{
			gainHp(10 + 15 * task.level);
			return true;
		}
		sprite.play("attack" + facing, 0);
		state = 2;
		// Damage kind: skill 3 gives 1. Others give 2 + id % 4, e.g. id 4 gives 2 and id 5 gives
		// 3, always within 2..5.
		itemFactory.resolveAttack(this, target, new DamageSpec(4 * task.level, 8 * task.level, id == 3 ? 1 : 2 + id % 4));
		if (target instanceof Monster)
			((Monster)target).animator.alert();
		return true;
	}

	/**
	 * Writes what readState reads back: base stats, level and counters, position, tasks, the
	 * carried and the equipped items and the belt (slots refer to item and task indices).
	 */
	public void writeState(DataOutputStream os) throws IOException
	{
		// Base stats without item bonuses are saved; updateStats adds the bonuses back.
		removeBonuses();
		stats.writeTo(os);
		updateStats();
		os.writeInt(level);
		os.writeInt(exp);
		os.writeInt(hp);
		os.writeInt(mp);
		os.writeInt(levelUpPoints);
		os.writeInt(progress);
		os.writeInt(unlockedLevel);
		os.writeInt(killCount);
		os.writeLong(playTime);
		os.writeUTF(playerName);
		os.writeInt(baseItemId);
		os.writeInt(position.x);
		os.writeInt(position.y);
		os.writeInt(tasks.count);
		for (int i = 0; i < tasks.count; i++)
		{
			Task task = (Task)tasks.get(i);
			os.writeInt(task.info.id);
			os.writeByte(task.level);
		}
		os.writeInt(inventory.items.count);
		for (int i = 0; i < inventory.items.count; i++)
			ItemFactory.writeItem((Interactable)inventory.items.get(i), os);
		// Equipped items are keyed by slot mask.
		os.writeInt(inventory.slots.size());
		for (Enumeration e = inventory.slots.keys(); e.hasMoreElements();)
		{
			Integer key = (Integer)e.nextElement();
			os.writeInt(key.intValue());
			ItemFactory.writeItem((Interactable)inventory.slots.get(key), os);
		}
		for (int c = 0; c < quickSlots.slots.length; c++)
		{
			int type = quickSlots.slots[c].type;
			int index = type == 3 ? indexOf(tasks, quickSlots.slots[c].task)
					: indexOf(inventory.items, quickSlots.slots[c].spell);
			// Type 0 marks an empty slot or an entry no longer in its list; no index follows it.
			// readState reads it the same way.
			os.writeInt(index == -1 ? 0 : type);
			if (index != -1)
				os.writeInt(index);
		}
	}

	public void readState(DataInputStream is) throws IOException
	{
		stats.readFrom(is);
		level = is.readInt();
		exp = is.readInt();
		hp = is.readInt();
		mp = is.readInt();
		levelUpPoints = is.readInt();
		progress = is.readInt();
		unlockedLevel = is.readInt();
		killCount = is.readInt();
		playTime = is.readLong();
		playerName = is.readUTF();
		baseItemId = is.readInt();
		// Java evaluates arguments left to right, so x is read before y as written.
		GameState2.placeEntity(this, new Layer(is.readInt(), is.readInt()));
		tasks = new ItemList();
		for (int n = is.readInt(); n > 0; n--)
			tasks.add(new Task(is.readInt(), is.readByte()));
		inventory.items = new ItemList();
		inventory.weight = 0;
		for (int n = is.readInt(); n > 0; n--)
		{
			Interactable item = itemFactory.readItem(is);
			inventory.items.add(item);
			// every unit of a stack counts, as addItem counts them
			inventory.weight += item instanceof Spell ? item.weight() * ((Spell)item).count : item.weight();
		}
		inventory.slots.clear();
		for (int n = is.readInt(); n > 0; n--)
		{
			Integer key = new Integer(is.readInt());
			inventory.slots.put(key, itemFactory.readItem(is));
		}
		for (int c = 0; c < quickSlots.slots.length; c++)
		{
			int type = is.readInt();
			// The indices refer to the task and item lists rebuilt above, so those must be read
			// first.
			if (type == 3)
				quickSlots.assignTask((Task)tasks.get(is.readInt()), c);
			else if (type != 0)
				quickSlots.assignSpell((Spell)inventory.items.get(is.readInt()), c);
		}
		// The saved hp and mp are kept but capped to the maxima recomputed with items.
		int savedHp = hp, savedMp = mp;
		updateStats();
		hp = Math.min(savedHp, maxHp);
		mp = Math.min(savedMp, maxMp);
	}

	private static int indexOf(ItemList list, Object o)
	{
		// Compares by identity, not equals.
		for (int i = 0; i < list.count; i++)
			if (list.get(i) == o)
				return i;
		return -1;
	}
}
