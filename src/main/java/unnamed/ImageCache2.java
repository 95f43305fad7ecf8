/*
 * Loads images and animations by name and keeps each CachedImage in a static Hashtable keyed by
 * the requested name, so repeat calls return the same object. loadImage picks a path by suffix:
 * "anim" names build an AnimSource from a descriptor resource, and "png" names come from an
 * archive entry listed in GameData.tileFlags or from a resource. Other names are either aliases in
 * Definition.registry, resolved recursively to a base image plus a transform, or tile-flag or PNG
 * lookups.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Caches images by filename for the lifetime of the process; an entry stays until remove or clear
 * is called. A failed load is not cached, so it is tried again on the next call.
 */
public final class ImageCache2
{
	public static final ResourceLoader loader = new ResourceLoader();
	public static Hashtable cache = new Hashtable();
	
	/**
	 * The name must be cached: the entry is read and its image cleared before the entry is
	 * removed.
	 */
	public static void remove(String filename)
	{
		CachedImage img = (CachedImage)cache.get(filename);
		img.image = null;
		cache.remove(filename);
	}

	public static void clear()
	{
		for (Enumeration e = cache.keys(); e.hasMoreElements(); )
		{
			String filename = (String)e.nextElement();
			CachedImage img = (CachedImage)cache.get(filename);
			img.image = null;
			cache.remove(filename);			
		}
	}
	
	public static CachedImage loadImage(String filename, boolean constant)
	{
		if (filename != null)
		{
			CachedImage result = null;
			
			result = (CachedImage)cache.get(filename);
			
			if (result == null)
			{
				if (filename.endsWith("anim"))
				{
					System.out.println("------> " + filename);
					
					// For "x.anim" this gives "x.", so the descriptor "x.png.dsc" and the image
					// "x.png" are read.
					String name = filename.substring(0, filename.length() - 4);
					AnimSource anim = new AnimSource(new DataInputStream(loader.getClass().getResourceAsStream(name + "png.dsc")), name + "png");
					result = new CachedImage(anim, constant);
					System.currentTimeMillis();
					
					cache.put(filename, result);
				}
				else
				if (filename.endsWith("png"))
				{
					try
					{
						Image img = null;
						
						// This stream is only opened to see whether the PNG resource exists; the
						// image itself is created from the name below.
						InputStream str = filename.getClass().getResourceAsStream(filename);
						TileFlags flags = null;
						if (GameData.tileFlags != null)
						{
							// Tile flags are keyed without the ".png" suffix, e.g. "walls/a.png"
							// looks up "walls/a".
							flags = (TileFlags)GameData.tileFlags.get(filename.substring(0, filename.length() - 4));
						}  
						
						// A tile-flags archive entry wins over any resource file.
						if (flags != null && flags.entry != -1)
						{
							img = GameState2.loadImage(flags.entry, flags.archive);
						}
						else
						if (str == null)
						{
							// no PNG resource, fall back to the JPEG variant
							String jpeg = filename.substring(0, filename.length() - 3) + "jpg"; 
							img = Image.createImage(jpeg);
						}
						else
						{
							img = Image.createImage(filename);
						}
						if (str != null)
							str.close();
						
						result = new CachedImage(img, constant);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					System.currentTimeMillis();
					
					// A failed load returns null and caches nothing, since a Hashtable holds no null.
					if (result != null)
						cache.put(filename, result);
				}
				else
				{
					try
					{
						System.out.println("------> " + filename);
						
						Image img = null;
						Definition alias = (Definition)Definition.registry.get(filename);
		
						if (alias != null)
						{
							// Aliases load their base image through this same cache, by the alias
							// name minus its last four characters, and add only the transform.
							Image base = (Image)loadImage(alias.name.substring(0, alias.name.length() - 4), true).image;
							result = new CachedImage(base, constant);
							result.transform = alias.transform;
						}
						else
						{
							TileFlags flags = null;
							if (GameData.tileFlags != null)
							{
								flags = (TileFlags)GameData.tileFlags.get(filename);
							}
							
							if (flags != null && flags.entry != -1)
							{
								img = GameState2.loadImage(flags.entry, flags.archive);
							}
							else
							{
								// Without an archive entry, the bare name gets ".png" appended.
								img = Image.createImage(filename + ".png");  
							}							
							
							result = new CachedImage(img, constant);
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					
					System.currentTimeMillis();
					
					if (result != null)
						cache.put(filename, result);
				}
			}
			
			return result;
		}
		else
		{
			return null;
		}
	}
}
