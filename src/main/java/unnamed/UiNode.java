package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tree node for menu layouts; layer serves as the slot index of this node on its page.
 */
public final class UiNode
{
    public UiNode parent = null;
    public UiNode firstChild = null;
    public UiNode previous = null;
    public UiNode next = null;

    public short layer;
    
    public boolean visible;
    public boolean centered;
    
    public Point position;
    public String imagePath;

    public UiNode()
    {
        position = new Point();
        visible = true;
        centered = false;
        imagePath = null;
        layer = 0;
    }
    
    public final void paint( Graphics graphics )
    {
        if(!visible) return;
        
        if( imagePath != null )
        {
            // Loaded on every paint through the cache; nothing is drawn while the image is
            // unavailable.
            Image image = (Image)ImageCache2.loadImage( imagePath, true ).image;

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
