package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tree node for menu layouts; slot is the index of this node on its page.
 */
public final class UiNode
{
    public UiNode parent = null;
    public UiNode firstChild = null;
    public UiNode prev = null;
    public UiNode next = null;
    /** Links to the neighbours above and below; like next and prev, a layout sets them. */
    public UiNode above = null;
    public UiNode below = null;

    public short slot;
    /** Equipment slot key of the node. */
    public int id;
    /** Command picked when the node is chosen (1..6 in PlayerMenu). */
    public int action;
    /** Entry number of the node in a menu list. */
    public int index;
    /** Callbacks of the node; none of the menus sets one. */
    public Action onSelect;
    public Action onActivate;
    
    public boolean visible;
    public boolean centered;
    
    public Point position;
    public String image;

    public UiNode()
    {
        position = new Point();
        visible = true;
        centered = false;
        image = null;
        slot = 0;
    }
    
    public final void paint( Graphics graphics )
    {
        if(!visible) return;
        
        if( image != null )
        {
            // Loaded on every paint through the cache; nothing is drawn while the image is
            // unavailable.
            Image image = (Image)ImageCache2.loadImage( this.image, true ).image;

            if( image != null )
            {
                if(centered)
                {
                    // Centered mode treats position as the image centre, so half the size is
                    // subtracted on each axis.
                    graphics.drawImage(image, position.x - (image.getWidth() >> 1), position.y - (image.getHeight() >> 1), 0 );
                }
                else
                {
                    graphics.drawImage(image, position.x, position.y, 0 );
                }
            }
        }
    }
    
}
