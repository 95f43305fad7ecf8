package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Particle extends DynamicObject {
	public short lifetime;
	public Point velocity2;
	public Effects emitter;
	public byte yOffset;

	public void update(long delta) {
		if ((velocity != null) && ((velocity.x != 0) || (velocity.y != 0))) {
			Cell cell = GameState.level.tileAt(position.x, position.y);
			// Tile bookkeeping runs only while moving onto a valid cell. The old tile's list is
			// dropped once it is empty, and the new cell's list is made on first use.
			if ((tile != null) && (cell != null) && (cell.index != -1)) {
				if (cell != tile) {
					tile.occupants.remove(this);
					if (cell.occupants == null)
						cell.occupants = new ItemList();
					cell.occupants.add(this);
					if (tile.occupants.size == 0)
						tile.occupants = null;
					tile = cell;
				}
			}
		}

		long deltaRaw = delta;

		if (velocity2 != null) {
			// Acceleration is applied in 1/64 steps: velocity2.x 64 over a delta of 16 adds 16.
			velocity.x += (velocity2.x * deltaRaw) >> 6;
			velocity.y += (velocity2.y * deltaRaw) >> 6;
		}

		// The body is in fixed point: velocity times delta is scaled by 1/2048, and the position
		// is the body divided by 8. Example: body.x 800, velocity 2048 and delta 1 give 801, so
		// position 100.
		body.x = (short) ((body.x << 11) + velocity.x * delta >> 11);
		body.y = (short) ((body.y << 11) + velocity.y * delta >> 11);
		position.x = (short) (body.x >> 3);
		position.y = (short) (body.y >> 3);
		// Lifetime counts down by delta and can go below zero.
		lifetime -= delta;
	}

	public final Point getTileCoords() {
		return new Point(position.x, position.y);
	}

	public final Point getVelocity() {
		return new Point(0, 0);
	}

	public void onKilled() {
	}

	public String toString() {
		return "Particle";
	}

	public Particle(String[] animations, Vec2 pos, int lifetime, Point initialVelocity) {
		super(animations[0], pos);
		this.lifetime = (short) lifetime;
		this.velocity = new Point(initialVelocity.x, initialVelocity.y);
		this.velocity2 = null;
		this.active = false;
		this.solid = false;
		this.delay = 0;
		this.emitter = null;
		this.yOffset = 0;
		this.scale = 256;
	}

	public final void render(Graphics g, Camera camera) {
		Image image;

		if ((image = (Image) ImageCache2.loadImage(this.name, true).value) != null) {
			byte dx = 0;
			byte dy = 0;
			TileFlags offset = (TileFlags) GameData.tileOffsets.get(this.name);

			if (offset != null) {
				dx = offset.dx;
				dy = offset.dy;
			}

			// The yOffset lifts only particles that have no emitter.
			if (this.emitter == null)
				g.drawImage(image, (position.x + camera.position.x) - dx,
						(position.y + camera.position.y - this.yOffset) - dy, 0);
			else
				g.drawImage(image, (position.x + camera.position.x) - dx, (position.y + camera.position.y) - dy, 0);
		}
	}
}
