package unnamed;

/**
 * Holds a loaded image or animation with its draw transform; the constant flag is accepted but not
 * stored.
 */
public final class CachedImage
{
	public Object image;
	public int transform;
	
	public CachedImage(Object image, boolean constant)
	{
		this.image = image;
	}
}
