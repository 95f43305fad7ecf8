package unnamed;

import java.io.DataInputStream;

public final class MapEntry {
	public int flags;

	public String name;
	public String text;
	public int nameHash;
	public int valueCount;
	public int[] frames;
	
    public  MapEntry( final DataInputStream is) throws Exception
    {
        super();

        name = is.readUTF();
        nameHash = TextUtil.hash( name );
        // The stream order is fixed: name, short flags, text, byte count, then one signed byte per
        // value.
        flags = is.readShort();
        text = is.readUTF();

        // The count is a signed byte, so a negative value makes the array allocation throw.
        final int sz = is.readByte();

        frames = new int[ sz ];
        valueCount = sz;

        for( int i = 0; i < sz; i++ )
        {
            frames[ i ] = is.readByte();
        }
    }
}
