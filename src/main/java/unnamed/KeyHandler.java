package unnamed;

/**
 * Moves the cursor through the above link (up in the equipment and inventory grids).
 */
public final class KeyHandler extends Action
{
    public static boolean moveAbove(Scene scene)
    {
        // moveTo's result is returned as it is, and a null above link is passed on unchanged.
        return moveTo(scene, scene.selected.above);
    }
}
