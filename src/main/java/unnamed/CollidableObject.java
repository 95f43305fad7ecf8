/*
 * Entity subtype whose three constructors all set the same defaults: width 128, solid, the mask
 * value and size 8. collide has an empty body here.
 */
package unnamed;

public class CollidableObject extends Entity
{
	public short width;
	public boolean solid;
	public short mask;
	/** Squared range from the unit table (TileFlags.rangeSquared). */
	public short value;

	public CollidableObject(String path, Layer coords)
	{
		super(path, coords);
		width = 128;
		solid = true;
		mask = 31870;
        size = 8;
	}

	public CollidableObject(String path)
	{
		super(path);
		width = 128;
		solid = true;
		mask = 31870;
		size = 8;
	}

	public CollidableObject()
	{
		width = 128;
		solid = true;
		mask = 31870;
		size = 8;
	}

	/**
	 * Returns a new Point, so changing it leaves the entity's position untouched.
	 */
	public Point getPosition()
	{
		return new Point(position.x, position.y);
	}

	public void collide(Entity obj)
	{
	}

	public String toString()
	{
		return "CollidableObject";
	}
}
