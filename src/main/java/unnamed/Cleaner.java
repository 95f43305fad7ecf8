package unnamed;

import java.util.Vector;

/**
 * The particle system. spawnEffect throws particles from a point; a Cleaner placed in a level is
 * an emitter that keeps throwing them while it is on screen. update moves every live particle
 * and drops the expired ones.
 */
public final class Cleaner extends Entity
{
	/**
	 * These lists are static and shared across levels until clean empties them.
	 */
	private static Vector particles = new Vector();
	private static Vector emitters = new Vector();

	public int type;
	public String[] sprites;
	public int speed;
	public int lifetime;
	/** Milliseconds between two bursts. */
	public int emitRate;
	/** Direction of the throw in degrees (-90 is up). */
	public int angle;
	/** Particles per burst. */
	public int count;
	/** Size of the box above the emitter where particles start; null for the emitter point. */
	public Point offset;
	private int elapsed;

	public Cleaner(int type, String[] sprites, int speed, int lifetime)
	{
		this.type = type;
		this.sprites = sprites;
		this.speed = speed;
		this.lifetime = lifetime;
		// Every emitter registers itself and stays registered until clean.
		emitters.addElement(this);
	}

	/**
	 * Throws count particles from pos, each with a sprite picked from sprites, a lifetime in
	 * minLife..maxLife ms, the given speed in a direction within spread degrees around angle, the
	 * acceleration accel (may be null) and drawn depth pixels above its position.
	 */
	public static void spawnEffect(int type, String[] sprites, Layer pos, int count, int minLife, int maxLife, int speed, Point accel, int angle, int spread, int depth)
	{
		if (GameState2.level == null)
			return;
		for (int i = 0; i < count; i++)
		{
			// The spread is centred on angle: angle -90 with spread 30 starts at -105 and adds a
			// random offset.
			int a = angle - spread / 2 + (spread > 0 ? GameState2.nextRandom(spread) : 0);
			// Brings any angle into 0..359 for the trig table: -105 becomes 255.
			a = (a % 360 + 360) % 360;
			Point v = new Point(TrigTable.cos(a) * speed >> 4, TrigTable.sin(a) * speed >> 4);
			String[] names = { sprites[GameState2.nextRandom(sprites.length)] };
			// When maxLife is not above minLife, every particle lives exactly minLife.
			int life = minLife + (maxLife > minLife ? GameState2.nextRandom(maxLife - minLife) : 0);
			Particle p = new Particle(names, new Layer(pos.x, pos.y), life, v);
			if (accel != null)
				p.acceleration = new Point(accel.x, accel.y);
			p.flags = 0;
			p.yOffset = (byte)depth;
			// A particle that landed in no cell, such as one off the map, is not kept.
			if (p.cell == null)
				continue;
			particles.addElement(p);
		}
	}

	/**
	 * Runs the emitters on screen, then moves the particles; a particle whose lifetime has run out
	 * leaves the map.
	 */
	public static void update(long dt)
	{
		Camera camera = GameState2.stage;
		// Without a camera no emitter runs, but the particles still move.
		for (int i = 0; camera != null && i < emitters.size(); i++)
		{
			Cleaner c = (Cleaner)emitters.elementAt(i);
			if (c.position == null || c.position.x < camera.topLeft.x || c.position.x > camera.bottomRight.x
					|| c.position.y < camera.topLeft.y || c.position.y > camera.bottomRight.y)
				continue;
			// Time accumulates only while the emitter is on screen.
			c.elapsed += dt;
			if (c.elapsed >= c.emitRate)
			{
				// Resetting to 0 drops any overshoot, so bursts come at least emitRate apart.
				c.elapsed = 0;
				Layer from = new Layer(c.position.x, c.position.y);
				if (c.offset != null)
				{
					// The start point is spread over the offset box: x is centred on the emitter,
					// and y goes upward only.
					from.x += GameState2.nextRandom(c.offset.x + 1) - c.offset.x / 2;
					from.y -= GameState2.nextRandom(c.offset.y + 1);
				}
				// Emitted particles live between half and all of lifetime and fly within 30
				// degrees of angle.
				spawnEffect(c.type, c.sprites, from, c.count, c.lifetime / 2, c.lifetime, c.speed, null, c.angle, 30, 0);
			}
		}
		// Walking backward lets removeElementAt run without skipping the next particle.
		for (int i = particles.size() - 1; i >= 0; i--)
		{
			Particle p = (Particle)particles.elementAt(i);
			p.update(dt);
			if (p.lifetime <= 0 || p.cell == null)
			{
				p.onKilled();
				GameState2.removeEntity(p);
				particles.removeElementAt(i);
			}
		}
	}

	/**
	 * Drops the particles and emitters of the previous level.
	 */
	public static void clean()
	{
		particles.removeAllElements();
		emitters.removeAllElements();
	}

	public static void release()
	{
		clean();
	}
}
