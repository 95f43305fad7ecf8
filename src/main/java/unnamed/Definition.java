package unnamed;

import java.util.Hashtable;

/**
 * Holds a name and transform; the path, kind and flags arguments are not stored.
 * These are the image aliases of SaveManager.loadTypes, registered under their key: ImageCache2
 * loads name (the target file) and passes transform to drawRegion.
 */
public final class Definition
{
    public static Hashtable registry = new Hashtable();
    public String name;
    public int transform;

    public Definition(String path, String fileName, int transform, byte kind, byte flags)
    {
        name = fileName;
        this.transform = transform;
    }
}
