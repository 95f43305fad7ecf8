/*
 * One shared TextRenderer, created when the class loads, that menus set fonts on and draw text
 * through.
 */
package unnamed;

public final class RenderContext
{
    public static TextRenderer renderer = new TextRenderer();
}
