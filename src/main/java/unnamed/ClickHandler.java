package unnamed;

/**
 * Moves the cursor through the below link (left in the equipment grid, right in the inventory
 * grid, as the layout files set it).
 */
public final class ClickHandler extends Action
{
    public static boolean moveBelow(Scene scene)
    {
        // selected must not be null here. A missing below link keeps the cursor where it is.
        return moveTo(scene, scene.selected.below);
    }
}
