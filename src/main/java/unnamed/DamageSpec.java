package unnamed;

/**
 * One attack's damage range (inclusive) and kind: 1 physical, 2..5 elemental.
 */
public final class DamageSpec
{
	public int min;
	public int max;
	public int kind;

	public DamageSpec()
	{
		// A default spec does physical damage with a 0..0 range.
		kind = 1;
	}

	public DamageSpec(int min, int max, int kind)
	{
		this.min = min;
		this.max = max;
		this.kind = kind;
	}
}
