package unnamed;

/**
 * Maps a running position onto slots of grid.frames, each grid.flags wide, wrapping around.
 */
public final class MapCursor
{
    public MapEntry grid;
    public int index;
    private int offset;
    
    public MapCursor( MapEntry entry ) throws Exception
    {
        grid = entry;
    }
    
    /**
     * Out-of-range slots and a missing array both give -1 rather than throwing.
     */
    private int valueAt( int slot )
    {
        if( grid.frames == null || slot < 0 || slot >= grid.valueCount )
        {
            return -1;
        }
        
        return grid.frames[ slot ];
    }

    public final int current()
    {
        return valueAt( index );
    }
    
    public final void seek( int position )
    {
        locate( position, false );
    }
    
    public final String labelAt( int offset )
    {
        return locate( this.offset+offset, true );
    }

    /**
     * Position 0..flags*valueCount-1 maps straight to a slot; anything else wraps, e.g. flags 4,
     * count 3, pos -1 becomes 11, slot 2. The label is returned only on a wrap and only if it is
     * not blank.
     */
    private String locate( int pos, boolean text )
    {
        offset = pos;
        // grid.flags must not be zero or this divides by zero.
        index = pos / grid.flags;

        if( index >= grid.valueCount 
           || pos < 0 ) 
        {
            pos = pos%(grid.flags*grid.valueCount);

            if( pos < 0 )
            {
                pos += ( grid.flags*grid.valueCount);
            }

            index = pos / grid.flags;

            if( index >= 0 ) 
            {
                if( text
                   &&grid.text != null 
                   &&grid.text.trim().equalsIgnoreCase("")==false ) 
                {
                    return grid.text;
                }
            }
        }
        return null;
    }

}
