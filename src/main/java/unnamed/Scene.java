package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * One menu page hosted by PlayerMenuState: an array of image nodes (allocated by the scene or
 * read from a layout file), a table of image paths and the cursor node inherited from BaseScreen.
 * PlayerMenuState calls start() once when the scene comes in through nextScene, then handleKey for
 * each key and draw every frame. A return to an earlier scene assigns PlayerMenuState.scene
 * directly, so start() is not run again.
 */
public abstract class Scene extends BaseScreen
{
    /** The nodes of the page, painted in index order by paint. */
    public UiNode[] cells;
    /** Image paths of the page; loadLayout appends the paths its file lists. */
    public String[] images;

    /** Sets the scene up; runs once, just before its first draw. */
    public abstract void start();

    /** Handles a key press; -6 is the left soft key, -7 the right one. */
    public abstract void handleKey(int key, Router router);

    /** Draws the whole scene. */
    public abstract void draw(Graphics g);

    /**
     * Starts a scene that was swapped in directly rather than through nextScene.
     */
    public void onShow()
    {
        // Runs start() again, so a scene swapped in directly rebuilds its page just as on its
        // first entry.
        start();
    }

    /**
     * Drops the nodes, the image table and the cursor so they can be freed.
     */
    public void unload()
    {
        cells = null;
        images = null;
        selected = null;
    }

    /**
     * Paints every visible node image at its position, in index order.
     */
    public void paint(Graphics g)
    {
        // After unload cells is null, so a draw that still reaches this paints nothing.
        if (cells == null) return;
        for (int i = 0; i < cells.length; i++)
        {
            if (cells[i] != null) cells[i].paint(g);
        }
    }

    /**
     * Replaces the nodes with count new visible nodes at 0,0 with no image.
     */
    public final void createCells(int count)
    {
        cells = new UiNode[count];
        for (int i = 0; i < count; i++)
            cells[i] = new UiNode();
    }

    /**
     * Reads a layout file of whitespace separated tokens; '#' starts a comment to the end of the
     * line. It holds the number of image paths and the paths, which are appended to images, then
     * the number of nodes and one line per node:
     * x y centered image slot id action next prev above below.
     * x and y are in 1/1000 of the screen, centered is 0 or 1, image is an index into images and
     * the four links are node indices; -1 means none.
     */
    public final void loadLayout(String path)
    {
        String[] tokens = readTokens(path);
        int t = 0;
        int imageCount = Integer.parseInt(tokens[t++]);
        // Paths the scene set beforehand are kept in front, so image indices in the file count
        // over the joined table: with 2 paths already set and 3 in the file, the file's first path
        // is index 2.
        int old = images == null ? 0 : images.length;
        String[] all = new String[old + imageCount];
        for (int i = 0; i < old; i++)
            all[i] = images[i];
        for (int i = 0; i < imageCount; i++)
            all[old + i] = tokens[t++];
        images = all;

        int count = Integer.parseInt(tokens[t++]);
        // Any nodes made before are replaced, so a layout file always describes the whole page.
        createCells(count);
        // Links are kept as indices and resolved only once every node exists, since a node may
        // point to one listed later in the file.
        int[][] links = new int[count][];
        for (int i = 0; i < count; i++)
        {
            UiNode node = cells[i];
            int x = Integer.parseInt(tokens[t++]);
            int y = Integer.parseInt(tokens[t++]);
            node.position = ScreenScale.scaledPoint(x, y);
            node.centered = Integer.parseInt(tokens[t++]) != 0;
            int image = Integer.parseInt(tokens[t++]);
            // A negative image index leaves the node without an image; an index past the table
            // throws.
            node.image = image < 0 ? null : images[image];
            // The slot is cut to 16 bits.
            node.slot = (short)Integer.parseInt(tokens[t++]);
            node.id = Integer.parseInt(tokens[t++]);
            node.action = Integer.parseInt(tokens[t++]);
            links[i] = new int[4];
            for (int k = 0; k < 4; k++)
                links[i][k] = Integer.parseInt(tokens[t++]);
        }
        for (int i = 0; i < count; i++)
        {
            cells[i].next = link(links[i][0]);
            cells[i].prev = link(links[i][1]);
            cells[i].above = link(links[i][2]);
            cells[i].below = link(links[i][3]);
        }
    }

    private UiNode link(int index)
    {
        // Any negative index means no link; an index of count or more throws.
        return index < 0 ? null : cells[index];
    }

    /**
     * Splits a resource text file into tokens, leaving out comments.
     */
    private static String[] readTokens(String path)
    {
        StringBuffer text = new StringBuffer();
        try
        {
            InputStream in = Scene.class.getResourceAsStream(path);
            int c;
            while ((c = in.read()) != -1)
                text.append((char)c);
            in.close();
        }
        catch (Exception e)
        {
            // A file that can't be read is logged and gives whatever text was read before the
            // failure.
            ExceptionLogger.logExceptionIn(e, path);
        }
        String all = text.toString();
        java.util.Vector list = new java.util.Vector();
        int start = -1;
        boolean comment = false;
        // The loop runs one step past the end with a made-up newline, so a token at the very end
        // of the file is still added.
        for (int i = 0; i <= all.length(); i++)
        {
            char c = i < all.length() ? all.charAt(i) : '\n';
            // The comment flag is set before space is worked out, so a '#' right after a token
            // ends that token: "12#x" gives "12".
            if (c == '#') comment = true;
            // Every control character counts as a separator, not only the space.
            boolean space = c <= ' ' || comment;
            // The flag is reset after space is worked out, so the newline that ends a comment is
            // still treated as a separator.
            if (c == '\n') comment = false;
            if (space && start >= 0)
            {
                list.addElement(all.substring(start, i));
                start = -1;
            }
            else if (!space && start < 0)
            {
                start = i;
            }
        }
        String[] tokens = new String[list.size()];
        list.copyInto(tokens);
        return tokens;
    }
}
