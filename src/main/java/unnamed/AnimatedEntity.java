/*
 * A DynamicObject that plays one clip from an animation source loaded under its own name, advances
 * it on each move while active, and draws it shifted by the camera offset inside a profiler
 * section.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedEntity extends DynamicObject
{
    public Animator animation;
    
    public AnimatedEntity( String name, Layer layer, String clip )
    {
        super( name, layer );
        
        // The source is looked up by the entity name, not the clip; a failing play is printed and
        // construction carries on.
        this.animation = new Animator( (AnimSource)ImageCache2.loadImage( name, false ).image, null );
        
        try 
        {
            this.animation.play( clip, 0 );
        }
        catch( Exception exception )
        {
            exception.printStackTrace();
        }
        
        collisionRadius = 32;
    }
    
    public AnimatedEntity( String name, String clip )
    {
        super( name );
        
        this.animation = new Animator( (AnimSource)ImageCache2.loadImage( name, false ).image, null );
        
        try 
        {
            this.animation.play( clip, 0 );
        }
        catch( Exception exception )
        {
            exception.printStackTrace();
        }
        
        collisionRadius = 32;
    }
    
    /**
     * Leaves animation unset, so one must be assigned before move or draw runs.
     */
    public AnimatedEntity()
    {
        collisionRadius = 32;
    }
    
    public void move( long ms )
    {
        super.move( ms );
        
        if( active == false ) return;
        
        animation.update( (int)ms );
    }
    
    public final void draw( Graphics graphics, Camera camera )
    {
        GameState2.profiler.start( "Animated" );
       
        try
        {
            if( animation.source.frames != null )
            animation.draw( graphics, position.x + camera.offset.x, position.y + camera.offset.y );
        }
        catch( Exception exception )
        {
            exception.printStackTrace();
        }
        
        // Stop sits after the catch so start and stop stay paired even when drawing throws.
        GameState2.profiler.stop( "Animated" );
    }
        
}
