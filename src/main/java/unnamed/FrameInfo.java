/*
 * Plain mutable record of a name and seven short fields, with no methods.
 */
package unnamed;

public final class FrameInfo {
	public String name;
	public short srcX, srcY, width, height;
	public short offsetX, offsetY, advance;
}
