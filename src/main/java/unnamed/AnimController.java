package unnamed;

import rpg.game.Monster;

/**
 * A monster's behaviour: it walks toward the player once the player comes within sight (or after
 * being struck) and strikes when in reach.
 */
public final class AnimController
{
	/**
	 * Distances are compared squared, so sight is 100 pixels and reach is 22 pixels.
	 */
	private static final int SIGHT = 100 * 100;
	private static final int REACH = 22 * 22;
	private static final int SPEED = 14;

	public Monster owner;
	public boolean alerted;

	private AnimController(Monster owner)
	{
		this.owner = owner;
	}

	public static AnimController create(String profile, Monster owner, Party target)
	{
		return new AnimController(owner);
	}

	public final void update(long delta)
	{
		Monster m = owner;
		Party p = GameState2.player;
		if (m.state >= 2 || p == null || p.position == null || m.position == null)
		{
			m.velocity.set(0, 0);
			return;
		}
		int dx = p.position.x - m.position.x;
		int dy = p.position.y - m.position.y;
		int d2 = dx * dx + dy * dy;
		// A player in state 3 or higher is left alone. Once alerted, a monster chases from any
		// distance.
		if (p.state >= 3 || !alerted && d2 > SIGHT)
		{
			if (m.state == 1)
			{
				m.state = 0;
				m.sprite.play("idle1", 0);
			}
			m.velocity.set(0, 0);
			return;
		}
		// This rounds the angle to the nearest of eight 45 degree steps: 30 gives (30+22)/45 = 1,
		// and 350 gives 372/45 = 8, which wraps to 0.
		byte dir = (byte)(((TrigTable.atan2(dx, -dy) + 22) / 45) % 8);
		if (d2 <= REACH)
		{
			m.velocity.set(0, 0);
			m.facing = dir;
			if (m.state == 1)
			{
				m.state = 0;
				m.sprite.play("idle1", 0);
			}
			// receiveAttack does nothing while the monster cools down, so a call every frame in
			// reach strikes only once per interval.
			p.receiveAttack(m);
			return;
		}
		// The walk clip restarts only when the state or direction changes; otherwise it would
		// rewind every frame.
		if (m.state != 1 || m.facing != dir)
			m.sprite.play("walk" + dir, 0);
		m.state = 1;
		m.facing = dir;
		m.velocity.set(Party.DIR_X[dir] * SPEED, Party.DIR_Y[dir] * SPEED);
	}

	/**
	 * The monster was struck: it goes after the player from now on.
	 */
	public final void alert()
	{
		alerted = true;
	}

	public final void reset()
	{
		alerted = false;
	}
}
