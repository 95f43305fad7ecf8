package unnamed;

/**
 * Follows its target: offset turns world pixels into screen pixels, topLeft and bottomRight bound
 * the world rectangle drawn and updated (the 128 by 160 screen and a margin).
 */
public final class Camera
{
	public Point origin;
	public Party target;
	public Point offset = new Point(0, 0);
	public Point topLeft = new Point(0, 0);
	public Point bottomRight = new Point(0, 0);

	public Camera(Point origin, Party target)
	{
		this.origin = origin;
		this.target = target;
	}

	/**
	 * Puts the target at the middle of the screen above the hud bar, shifted by origin.
	 */
	public final void update()
	{
		// With the target at x 200 and origin 0, offset.x is -136, so the target draws at screen x
		// 64, half the 128 width.
		offset.x = 64 + origin.x - target.position.x;
		offset.y = 70 + origin.y - target.position.y;
		// One tile beyond each side, so tiles and walls reaching into the screen are drawn too.
		topLeft.set(-offset.x - 64, -offset.y - 16);
		bottomRight.set(128 - offset.x + 64, 160 - offset.y + 16);
	}
}
