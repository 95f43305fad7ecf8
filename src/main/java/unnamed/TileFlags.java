/*
 * Plain data holder of one short and four byte fields, without methods.
 */
package unnamed;

public final class TileFlags {

	public short rangeSquared;

	public byte entry;

	public byte dx;
	public byte dy;

	public byte archive;
}
