package unnamed;

/**
 * Marker that is not solid; on each move it removes itself and spawns a random monster at its
 * tile.
 */
public final class PlacedEntity extends DynamicObject
{
    public int minLevel, maxLevel;
    
    public PlacedEntity( Layer layer, int minLevel, int maxLevel )
    {
        super( null, layer );
        
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        
        solid = false;
    }
    
    public final void move( long ms )
    {
        GameState2.removeEntity( this );

        GameState2.spawnRandomMonster( position, minLevel, maxLevel );
    }
}
