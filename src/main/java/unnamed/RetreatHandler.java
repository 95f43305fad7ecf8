package unnamed;

/**
 * Moves the cursor through the next link (left in the inventory grid, as its layout sets it).
 */
public final class RetreatHandler extends Action
{
    public static boolean handleClick(Scene scene)
    {
        return moveTo(scene, scene.selected.next);
    }
}
