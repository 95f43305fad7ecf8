package unnamed;

/**
 * Collision rules for moving objects and the update schedule of actors.
 */
public final class ObjectUpdater
{
	/**
	 * Stops obj (velocity 0) when the point it moves toward is off the floor, behind a wall side
	 * that is not an open door, or inside another solid object.
	 */
	public static void stopIfBlocked(DynamicObject obj)
	{
		Point ahead = obj.getAheadPoint();
		if (!canMove(obj, obj.position.x, obj.position.y, ahead.x, ahead.y))
			obj.velocity.set(0, 0);
	}

	public static boolean canMove(Entity obj, int fromX, int fromY, int toX, int toY)
	{
		TileMap map = GameState2.level;
		// Walls and floor are checked first, then only the entities of the destination tile's
		// cell.
		return map.isPassable(fromX, fromY, toX, toY) && !hitsSolid(obj, map.getTile(toX, toY), fromX, fromY, toX, toY);
	}

	/**
	 * True when the move brings obj closer to a solid entity of the cell that is already within
	 * reach; the reach is the unit table's squared range (value) or the collision radii.
	 */
	private static boolean hitsSolid(Entity obj, Cell cell, int fromX, int fromY, int x, int y)
	{
		if (cell == null || cell.entities == null)
			return false;
		// Entities that are not DynamicObjects count with radius 8.
		int radius = obj instanceof DynamicObject ? ((DynamicObject)obj).collisionRadius : 8;
		for (int i = 0; i < cell.entities.count; i++)
		{
			Object o = cell.entities.get(i);
			if (o == obj || !(o instanceof CollidableObject))
				continue;
			CollidableObject c = (CollidableObject)o;
			if (!c.solid || c.position == null)
				continue;
			int dx = c.position.x - x;
			int dy = c.position.y - y;
			int range;
			if (c instanceof DynamicObject)
			{
				// A quarter of both radii, so a FIRE target (25 px) stays in reach of one blocked.
				range = (radius + ((DynamicObject)c).collisionRadius) >> 2;
				range *= range;
			}
			else
			{
				// value is already a squared distance. When it is 0, the mover's own radius
				// squared is used.
				range = c.value != 0 ? c.value : radius * radius;
			}
			int d2 = dx * dx + dy * dy;
			int fx = c.position.x - fromX;
			int fy = c.position.y - fromY;
			// Moving away from a solid object inside range is allowed, so overlapping objects can
			// separate. A standing move (from equals to) inside range counts as blocked, and
			// isBlocked relies on that.
			if (d2 < range && (d2 < fx * fx + fy * fy || fromX == x && fromY == y))
				return true;
		}
		return false;
	}

	/**
	 * True when the spot of a newly placed entity is not free.
	 */
	public static boolean isBlocked(Entity e)
	{
		// An entity without a position always counts as blocked.
		return e.position == null || !canMove(e, e.position.x, e.position.y, e.position.x, e.position.y);
	}

	/**
	 * Lets the actor run its update on its next move.
	 */
	public static void schedule(Actor actor)
	{
		actor.scheduled = true;
	}
}
