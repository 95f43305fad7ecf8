package unnamed;

/**
 * An animated combatant. In a.receiveAttack(b), b is the one that strikes: b plays its attack clip,
 * enters state 2 and its onHit(a) resolves the blow against a. States: 0 idle, 1 walking,
 * 2 attacking, 3 dying, 4 dead.
 */
public abstract class Creature extends Character
{
	public int accuracy;
	public short baseHp;
	public short health;
	public int speedTier;
	public boolean timerStarted;
	public long timer;
	public int attackCooldown;
	public int cooldown;
	public int attackInterval = 800;
	public Animator sprite;
	public ItemFactory itemFactory;

	/**
	 * The creature is drawn from animPath and starts playing animName; with a position it is
	 * placed on the level at once.
	 */
	public Creature(String animPath, Layer pos, String animName, ItemFactory factory)
	{
		super(animPath);
		itemFactory = factory;
		sprite = new Animator((AnimSource)ImageCache2.loadImage(animPath, false).image, animName);
		if (pos != null)
			GameState2.placeEntity(this, pos);
	}

	/**
	 * attacker strikes this creature, unless this one is dead, the attacker is busy or cooling down.
	 */
	public void receiveAttack(Creature attacker)
	{
		// Both cooldowns must have run out and the attacker must be idle or walking. A dead victim
		// is ignored.
		if (state != 4 && attacker.attackCooldown <= 0 && attacker.cooldown <= 0 && attacker.state < 2)
		{
			// The attack clip is chosen by facing, for example attack3.
			attacker.sprite.play("attack" + attacker.facing, 0);
			attacker.state = 2;
			attacker.onHit(this);
			// The cooldown is set after onHit, so onHit still sees the value it had before the
			// strike.
			attacker.attackCooldown = attacker.attackInterval;
		}
	}

	/**
	 * This creature strikes the victim.
	 */
	public abstract void onHit(Creature victim);

	public void onKilled()
	{
	}

	public void onBodyChanged(Body body)
	{
		sprite = new Animator(body.source, "idle1");
	}

	/**
	 * FIRE on a creature: the character acting strikes it.
	 */
	public void onCollide(Character character)
	{
		if (character instanceof Creature)
			receiveAttack((Creature)character);
	}

	public void move(long ms)
	{
		super.move(ms);
		// update runs on every move, unlike Actor, which needs scheduling.
		update(ms);
	}

	/**
	 * Counts the cooldowns down and ends the attack and dying clips: an ended attack returns to
	 * idle, an ended dying clip makes the creature dead and calls onKilled.
	 */
	public void update(long delta)
	{
		// Cooldowns can go below 0; checks treat any value at or under 0 as ready.
		if (attackCooldown > 0)
			attackCooldown -= delta;
		if (cooldown > 0)
			cooldown -= delta;
		if (timerStarted && timer > 0)
			timer -= delta;
		sprite.update(delta);
		// Attack and dying end when their clip reports done. A looping clip sets done at its first
		// wrap.
		if (state == 2 && sprite.done)
		{
			state = 0;
		}
		else if (state == 3 && sprite.done)
		{
			state = 4;
			onKilled();
		}
	}

	public void draw(javax.microedition.lcdui.Graphics g, Camera camera)
	{
		// A body whose descriptor failed to load has null frames and is not drawn.
		if (sprite.source.frames != null)
			sprite.draw(g, position.x + camera.offset.x, position.y + camera.offset.y);
	}
}
