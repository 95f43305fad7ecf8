package unnamed;

import java.util.Hashtable;

/**
 * Holds a name and id; the path, kind and flags arguments are not stored.
 */
public final class Definition
{
    public static Hashtable registry = new Hashtable();
    public String name;
    public int id;

    public Definition(String path, String s, int k, byte kind, byte flags)
    {
        name = s;
        id = k;
    }
}
