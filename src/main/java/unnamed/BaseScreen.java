package unnamed;

/**
 * A screen with a cursor node; the cursor helpers (Advancer and the handlers) move it along the
 * node links.
 */
public abstract class BaseScreen
{
    /** The node the cursor is on; null while nothing is selected. */
    public UiNode selected;
}
