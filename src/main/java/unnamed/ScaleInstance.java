package unnamed;

/**
 * ScreenScale under the name InventoryMenu uses: the same static scaling helpers.
 */
public final class ScaleInstance extends ScreenScale {
}
