package unnamed;

/**
 * Maps a running position onto slots of clip.frames, each clip.msPerFrame wide, wrapping around.
 */
public final class MapCursor
{
    public MapEntry clip;
    public int index;
    private int offset;
    
    public MapCursor( MapEntry entry ) throws Exception
    {
        clip = entry;
    }
    
    /**
     * Out-of-range slots and a missing array both give -1 rather than throwing.
     */
    private int valueAt( int slot )
    {
        if( clip.frames == null || slot < 0 || slot >= clip.frameCount )
        {
            return -1;
        }
        
        return clip.frames[ slot ];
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
     * Position 0..msPerFrame*frameCount-1 maps straight to a slot; anything else wraps, e.g. msPerFrame 4,
     * count 3, pos -1 becomes 11, slot 2. The label is returned only on a wrap and only if it is
     * not blank.
     */
    private String locate( int pos, boolean text )
    {
        offset = pos;
        // clip.msPerFrame must not be zero or this divides by zero.
        index = pos / clip.msPerFrame;

        if( index >= clip.frameCount 
           || pos < 0 ) 
        {
            pos = pos%(clip.msPerFrame*clip.frameCount);

            if( pos < 0 )
            {
                pos += ( clip.msPerFrame*clip.frameCount);
            }

            index = pos / clip.msPerFrame;

            if( index >= 0 ) 
            {
                if( text
                   &&clip.nextClip != null 
                   &&clip.nextClip.trim().equalsIgnoreCase("")==false ) 
                {
                    return clip.nextClip;
                }
            }
        }
        return null;
    }

}
