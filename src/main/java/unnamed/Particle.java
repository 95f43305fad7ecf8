/*
 * A moving sprite with a countdown lifetime. update first moves the particle between level cells'
 * entity lists when it crosses into another valid tile. It then adds the optional acceleration to
 * the velocity, steps a fixed-point mover and derives the pixel position from it, and lowers the
 * lifetime by delta. render draws the cached image for the particle's name at the camera offset,
 * shifted by that name's tile flag offsets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Particle extends DynamicObject {
	public short lifetime;
	public Point acceleration;
	public Cleaner emitter;
	public byte yOffset;
	public int delay;

	/**
	 * Particles are moved by Cleaner.update; they draw through render.
	 */
	public void draw(Graphics g, Camera camera) {
		render(g, camera);
	}

	public void update(long delta) {
		if ((velocity != null) && ((velocity.x != 0) || (velocity.y != 0))) {
			Cell cell = GameState2.level.getTile(position.x, position.y);
			// A cell change needs both the old and the new cell, and the new tile index must not
			// be -1. A particle over an empty tile or off the map keeps its old cell.
			if ((this.cell != null) && (cell != null) && (cell.tileIndex != -1)) {
				if (cell != this.cell) {
					this.cell.entities.remove(this);
					if (cell.entities == null)
						cell.entities = new ItemList();
					cell.entities.add(this);
					// An old cell whose list has become empty gets a null list. The check above
					// creates a list again when a particle arrives.
					if (this.cell.entities.size == 0)
						this.cell.entities = null;
					this.cell = cell;
				}
			}
		}

		if (acceleration != null) {
			// Acceleration is applied in 1/64 steps: acceleration.x 64 over a delta of 16 adds 16.
			velocity.x += (acceleration.x * delta) >> 6;
			velocity.y += (acceleration.y * delta) >> 6;
		}

		// The mover is in fixed point: velocity times delta is scaled by 1/2048, and the position
		// is the mover divided by 8. Example: mover.x 800, velocity 2048 and delta 1 give 801, so
		// position 100.
		mover.x = (short) ((mover.x << 11) + velocity.x * delta >> 11);
		mover.y = (short) ((mover.y << 11) + velocity.y * delta >> 11);
		position.x = (short) (mover.x >> 3);
		position.y = (short) (mover.y >> 3);
		// lifetime is a short. The compound subtraction of a long delta narrows the result back to
		// short.
		lifetime -= delta;
	}

	public final Point getAheadPoint() {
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

	/**
	 * Only the first animation name is used. The velocity is copied into a new Point, so the
	 * caller's point is not shared. Acceleration starts null, so update skips the acceleration
	 * step until it is set.
	 */
	public Particle(String[] animations, Layer pos, int lifetime, Point initialVelocity) {
		super(animations[0], pos);
		this.lifetime = (short) lifetime;
		this.velocity = new Point(initialVelocity.x, initialVelocity.y);
		this.acceleration = null;
		this.active = false;
		this.solid = false;
		this.delay = 0;
		this.emitter = null;
		this.yOffset = 0;
		this.scale = 256;
	}

	public final void render(Graphics g, Camera camera) {
		Image image;

		if ((image = (Image) ImageCache2.loadImage(this.name, true).image) != null) {
			byte dx = 0;
			byte dy = 0;
			TileFlags offset = (TileFlags) GameData.tileFlags.get(this.name);

			if (offset != null) {
				dx = offset.dx;
				dy = offset.dy;
			}

			// yOffset raises the image only for a particle without an emitter.
			if (this.emitter == null)
				g.drawImage(image, (position.x + camera.offset.x) - dx,
						(position.y + camera.offset.y - this.yOffset) - dy, 0);
			else
				g.drawImage(image, (position.x + camera.offset.x) - dx, (position.y + camera.offset.y) - dy, 0);
		}
	}
}
