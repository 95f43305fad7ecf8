package unnamed;

import java.io.DataInputStream;

public final class MapEntry {
	public int msPerFrame;

	public String name;
	public String nextClip;
	public int nameHash;
	public int frameCount;
	public int[] frames;
	
    public  MapEntry( final DataInputStream is) throws Exception
    {
        super();

        name = is.readUTF();
        nameHash = TextUtil.hash( name );
        // The stream order is fixed: name, short msPerFrame, nextClip, byte count, then one signed
        // byte per frame.
        msPerFrame = is.readShort();
        nextClip = is.readUTF();

        // The count is a signed byte, so a negative value makes the array allocation throw.
        final int sz = is.readByte();

        frames = new int[ sz ];
        frameCount = sz;

        for( int i = 0; i < sz; i++ )
        {
            frames[ i ] = is.readByte();
        }
    }
}
