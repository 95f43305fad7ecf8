/*
 * An Actor whose tick only defers to Actor's tick, adding nothing of its own.
 */
package unnamed;

public final class TickingSprite extends Actor
{
    public TickingSprite( String[] set, Layer layer, int type, Point position )
    {
        super( set, layer, type, position );
    }
    
    public final void tick( long ms )
    {
        super.tick( ms );
    }
}
