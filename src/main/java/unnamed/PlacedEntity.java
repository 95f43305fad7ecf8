package unnamed;

/**
 * Marker that is not solid; on each move it registers itself and spawns a random monster at its
 * tile.
 */
public final class PlacedEntity extends DynamicObject
{
    public int tileX, tileY;
    
    public PlacedEntity( Layer layer, int minLevel, int maxLevel )
    {
        super( null, layer );
        
        this.tileX = minLevel;
        this.tileY = maxLevel;
        
        solid = false;
    }
    
    public final void move( long ms )
    {
        GameState2.registerEntity( this );

        GameState2.spawnRandomMonster( position, tileX, tileY );
    }
}
