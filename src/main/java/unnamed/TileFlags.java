package unnamed;

public final class TileFlags {

	/**
	 * A plain data holder; every field is public with no checks.
	 */
	public short value;

	public byte layer;

	public byte dx;
	public byte dy;

	public byte flagsByte;
}
