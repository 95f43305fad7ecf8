/*
 * Steps a scene's selection to its previous node; it returns false and changes nothing when there
 * is none.
 */
package unnamed;

public final class LinkAdvancer extends Action
{
    public static boolean moveToPrev( Scene scene )
    {
        if( scene.selected.prev == null ) return false;
        
        scene.selected = scene.selected.prev;
        return true;
    }
}
