package unnamed;

/**
 * Base of the cursor moves: each subclass moves a screen's selected node along one link.
 */
public abstract class Action
{
    /**
     * Puts the cursor on the given node; returns false and leaves the cursor as is when there is
     * no node.
     */
    protected static boolean moveTo(BaseScreen screen, UiNode node)
    {
        // A missing link is an edge of the layout, so the cursor never becomes null here.
        if (node == null) return false;
        screen.selected = node;
        return true;
    }
}
