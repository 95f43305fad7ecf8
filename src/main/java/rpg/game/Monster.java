package rpg.game;

import unnamed.AnimController;
import unnamed.Body;
import unnamed.Creature;
import unnamed.Cleaner;
import unnamed.Equipment;
import unnamed.ExceptionLogger;
import unnamed.GameState2;
import unnamed.ItemFactory;
import unnamed.MonsterTemplate;
import unnamed.Point;
import unnamed.StatusEffect;
import unnamed.Layer;

/**
 * A creature built from a MonsterTemplate, with its stats scaled by tier. Tiers 11 to 15 are the
 * ones handled.
 */
public class Monster extends Creature {
	public MonsterTemplate template;
	public AnimController animator;
	public byte tier;

	public StatusEffect statusEffects = new StatusEffect();
	public short xpPercent;
	public short defense, attackPower;
	public short spawnX, spawnY;
	public long lastTick;
	/** Replay data: the seed and level range the definition was picked with (seed -1: by name). */
	public long seed = -1L;
	public short minLevel, maxLevel;

	private void init() {
		this.level = this.template.level;
		this.flags |= 0x1000;
	}

	/**
	 * Restores a saved tier: the tier stats are applied again from the template values.
	 */
	public final void setTier(int tier) {
		this.tier = (byte) tier;
		this.accuracy = this.template.accuracy;
		this.baseHp = this.template.maxHp;
		this.defense = 100;
		this.xpPercent = 100;
		this.attackPower = 100;
		this.applyTier();
	}

	public Monster(Layer pos, String clip, ItemFactory itemGen, MonsterTemplate sample) {
		super((("/" + sample.animName) + ".anim"), pos, clip, itemGen);
		this.template = sample;
		this.animator = AnimController.create(this.template.animFile, this, GameState2.player);
		// Tier 11 is the base tier: applyTier keeps the template values and the 100 multipliers.
		this.tier = 11;
		this.accuracy = sample.accuracy;
		this.baseHp = sample.maxHp;
		this.health = sample.maxHp;
		this.defense = 100;
		this.xpPercent = 100;
		this.attackPower = 100;
		this.speedTier = sample.speedTier;
		this.scale = 4096;
		this.lastTick = -1;
		this.init();
		this.applyTier();
	}

	public Monster(Layer pos, String clip, ItemFactory itemGen, MonsterTemplate sample, int tier) {
		super(("/" + sample.animName) + ".anim", pos, clip, itemGen);
		this.template = sample;
		this.animator = AnimController.create(this.template.animFile, this, GameState2.player);
		this.tier = (byte) tier;

		this.accuracy = sample.accuracy;
		this.baseHp = sample.maxHp;
		this.health = sample.maxHp;
		this.defense = 100;
		this.xpPercent = 100;
		this.attackPower = 100;
		this.speedTier = sample.speedTier;
		this.scale = 4096;
		this.lastTick = -1;
		this.init();

		this.applyTier();
	}

	/**
	 * Scales base hp and sets the attack and defense values by tier. Any tier outside 12 to 15
	 * keeps the defaults. Example: a template maxHp of 80 at tier 13 gives baseHp 160. Accuracy is
	 * capped at 100 after the bonus.
	 */
	private void applyTier() {
		switch (this.tier) {
			case 12:
				this.attackPower = 150;
				this.defense = 150;
				this.baseHp = ((short) ((this.baseHp * 175) / 100));
				this.accuracy += 2;
				break;
			case 13:
				this.attackPower = 175;
				this.baseHp = ((short) ((this.baseHp * 200) / 100));
				this.defense = 175;
				this.accuracy += 4;
				break;
			case 14:
				this.xpPercent = 200;
				this.attackPower = 200;
				this.baseHp = ((short) ((this.baseHp * 300) / 100));
				this.defense = 400;
				this.accuracy += 6;
				break;
			case 15:
				this.baseHp = ((short) ((this.baseHp * 175) / 100));
				this.defense = 130;
				break;
		}

		// Health is reset to the scaled base, so a new monster starts at full health.
		this.health = this.baseHp;
		if (this.accuracy > 100)
			this.accuracy = 100;
	}

	/**
	 * Only the first call sets the timer, and later calls are ignored while timerStarted stays
	 * true. The respawn percent shortens it: time 10000 with percent 30 gives 7000.
	 */
	public final void startCooldown(long time) {
		if (!this.timerStarted) {
			this.timerStarted = true;
			this.timer = ((time * (100 - this.template.respawn.percent)) / 100);
		}
	}

	public final void update(long delta) {
		super.update(delta);
		this.animator.update(delta);

		// The status effect time counts down only while positive, so it can end below zero by up
		// to one delta.
		if (this.statusEffects.remaining > 0)
			this.statusEffects.remaining -= delta;
	}

	public final void receiveAttack(Creature attacker) {
		// Nothing happens while this monster is in state 4 or while either attacker cooldown runs.
		// Attacker states 2, 3 and 4 also block the attack. The clip played is attack plus the
		// attacker's facing, for example attack2.
		if ((this.state != 4) && (attacker.attackCooldown <= 0) && (attacker.cooldown <= 0)) {
			if ((attacker.state != 2) && (attacker.state != 3) && (attacker.state != 4)) {
				try {
					attacker.sprite.play(("attack") + Integer.toString(attacker.facing), 0);
					attacker.state = 2;
					attacker.onHit(this);
					this.animator.alert();
					// The attacker's cooldown is set last, so an exception above leaves it unset and
					// the next call can try again.
					attacker.attackCooldown = attacker.attackInterval;
				} catch (Exception ex) {
					ExceptionLogger.logExceptionIn(ex, this);
				}
			}
		}
	}

	/**
	 * Health is clamped to the tier-scaled baseHp. On reaching zero, the
	 * dying clip and state 3 are set only once; states 3 and 4 are left as they are. Returns the
	 * resulting health.
	 */
	public final int adjustHp(int delta) {
		int newHealth = this.health + delta;

		if (newHealth > this.baseHp) {
			this.health = this.baseHp;
		} else if (newHealth <= 0) {
			this.health = 0;

			if ((this.state != 3) && (this.state != 4))
				try {
					this.sprite.play("dying", 0);
					this.state = 3;
				} catch (Exception ex) {
					ExceptionLogger.logExceptionIn(ex, this);
				}
		} else
			this.health = ((short) newHealth);
		return this.health;
	}

	public final void onHit(Creature victim) {
		if (this.cooldown > 0)
			return;
		// The cooldown starts before the hit roll, so misses start it too. Each speed tier adds
		// 200: speed tier 2 gives 2100.
		this.cooldown = (1700 + (200 * this.speedTier));

		// compute hit chance
		boolean hit;
		{
			int hitChance = ItemFactory.computeHitChance(this, victim);
			int randPercent = GameState2.nextRandom(100) + 1;
			hit = randPercent <= hitChance;
		}

		if (hit) {
			// wear armor
			{
				Equipment arm = (Equipment) GameState2.player.inventory.slots.get(new Integer(4));
				
				if (arm != null) {
					int prev = arm.durability;
					arm.wear();
					
					// Each warning fires once, on the hit that crosses half or a quarter of max
					// durability. Example: with max 100, going from 51 to 49 triggers the half
					// warning. If one hit crosses both, the quarter message wins because it is set
					// last.
					if (arm.durability < (arm.maxDurability >> 1) && prev >= (arm.maxDurability >> 1)) {
						GameState2.pendingName = "Armor durability low";
						GameState2.timeRemaining = 2500;
					}
					if (arm.durability < (arm.maxDurability >> 2) && prev >= (arm.maxDurability >> 2)) {
						GameState2.pendingName = "Armor nearly destroyed";
						GameState2.timeRemaining = 2500;
					}
				}
			}

			{
				// Slots 2, 8 and 32 also wear on a hit, but they give no warning.
				Equipment eq = (Equipment) GameState2.player.inventory.slots.get(new Integer(2));
				if (eq != null)
					eq.wear();
			}

			{
				Equipment eq = (Equipment) GameState2.player.inventory.slots.get(new Integer(8));
				if (eq != null)
					eq.wear();
			}

			{
				Equipment eq = (Equipment) GameState2.player.inventory.slots.get(new Integer(32));
				if (eq != null)
					eq.wear();
			}

			// roll whether the hit effect is negated
			boolean negated = false;
			{
				int negateChance = itemFactory.computeStealAmount(victim, this);
				if (negateChance > 0) {
					int rand = GameState2.nextRandom(100) + 1;
					negated = (rand <= negateChance);
				}
			}

			// Equipment wear has already happened here, even when the effect is negated or the
			// victim is dead.
			if (negated || (victim.adjustHp(0) <= 0))
				return;

			itemFactory.resolveAttack(this, victim, this.template.damage);

			// hit effect
			Cleaner.spawnEffect(1, new String[] { "/animal_hitparticle" }, new Layer(victim.position.x, victim.position.y - 15),
					5, 400, 800, 16, new Point(0, 6), this.facing * 45, 60, 0);
		}
	}

	public final void onKilled() {
		itemFactory.dropMonsterLoot(this);
		GameState2.removeEntity(this);
		GameState2.player.killCount++;
		// Only tiers 11 to 15 add to a kill counter.
		if (this.tier == 11)
			GameState2.player.stats.tier11Kills++;
		else if (this.tier == 12)
			GameState2.player.stats.tier12Kills++;
		else if (this.tier == 13)
			GameState2.player.stats.tier13Kills++;
		else if (this.tier == 14)
			GameState2.player.stats.tier14Kills++;
		else if (this.tier == 15)
			GameState2.player.stats.tier15Kills++;
	}

	public final void onBodyChanged(Body b) {
		super.onBodyChanged(b);
		this.animator.reset();
	}

	public String toString() {
		return (this.template.name + " (Monster@") + Integer.toHexString(this.hashCode()) + ")";
	}
}
