/*
 * Data holder of six public shorts, with no logic of its own.
 */
package unnamed;

public final class FrameData
{
	public short srcX;
	public short srcY;
	public short width;
	public short height;
	public short offsetX;
	public short offsetY;

	public FrameData()
	{
	}
}
