package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows one item: its icon, its name in the colour of its rarity, its stats, requirements,
 * weight and value. Also holds the page and list drawing the other small screens share.
 */
public final class ItemDetailScreen extends Scene
{
    /** Rows a list shows at once. */
    public static final int ROWS = 6;

    private PlayerMenuState state;
    public Interactable item;
    public Scene returnScene;
    /** Set when USE found nothing to do (e.g. a skill already at its highest rank). */
    private boolean failed;

    public ItemDetailScreen(PlayerMenuState s)
    {
        state = s;
    }

    /**
     * Gives a scene the common page: the background and the bottom bar of the soft keys.
     */
    public static void createPage(Scene scene)
    {
        // Cell 0 is the full background and cell 1 is the bottom bar of the soft keys.
        scene.createCells(2);
        scene.cells[0].image = "/menusystem/background.png";
        scene.cells[1].position = ScreenScale.scaledPoint(0, 863);
        scene.cells[1].image = "/menusystem/background_bottom.png";
    }

    /**
     * Draws the title and the soft key labels (null = none) of a page.
     */
    public static void drawFrame(String title, String left, String centre, String right)
    {
        TextRenderer r = RenderContext.renderer;
        r.font = r.menuFont;
        // Page coordinates are in ScreenScale's units, while list rows below use raw pixels.
        r.drawTextCentered(at(ScreenScale.scaledPoint(500, 20)), title, -1);
        r.font = r.softkeyFont;
        r.drawText(at(ScreenScale.scaledPoint(60, 900)), left, 0xffffff);
        r.drawTextCentered(at(ScreenScale.scaledPoint(500, 900)), centre, 0xffffff);
        r.drawTextRight(at(ScreenScale.scaledPoint(940, 900)), right, 0xffffff);
        // The text font is left selected, because the rows and lines drawn after drawFrame rely on
        // it.
        r.font = r.textFont;
    }

    /**
     * Where text must be queued to have its top at p with the current font, whichever vertical
     * alignment the renderer is left in (the other menus keep it centred).
     */
    public static Point at(Point p)
    {
        TextRenderer r = RenderContext.renderer;
        // This changes p itself, so do not pass a Point that is used elsewhere. For example, a
        // font height of 12 moves y 140 to 146.
        if (r.align == r.alignCenter)
            p.y += r.font.height / 2;
        return p;
    }

    public static Point at(int x, int y)
    {
        return at(new Point(x, y));
    }

    /** Y of text line n (0 = first list row, ROWS = the first line under the list). */
    public static int lineY(int n)
    {
        return ScreenScale.scaleY(140) + n * (RenderContext.renderer.textFont.height + 1);
    }

    /** First list entry shown so that the selected one stays in view. */
    public static int firstRow(int selected)
    {
        // With 6 rows, selecting entry 8 shows entries 3 to 8, with the selection on the last row.
        return selected < ROWS ? 0 : selected - ROWS + 1;
    }

    /**
     * Draws list entry `entry` in its row below the first shown one; the selected entry sits on
     * a bar. The left text is cut where the right text begins.
     */
    public static void drawRow(Graphics g, int entry, int selected, String left, String right, int color)
    {
        int row = entry - firstRow(selected);
        // Entries outside the view are skipped, so callers can call this for every entry.
        if (row < 0 || row >= ROWS)
            return;
        TextRenderer r = RenderContext.renderer;
        int y = lineY(row);
        if (entry == selected)
        {
            g.setColor(0x604020);
            // The bar spans x 3 to 125 in raw pixels, and text runs from x 5 to 123.
            g.fillRect(3, y, 122, r.textFont.height);
        }
        // The right text and a 4-pixel gap are taken from the left text's 118 pixels. For example,
        // a right text 20 wide leaves 94.
        int width = 118 - (right == null ? 0 : r.textWidth(right) + 4);
        r.drawText(at(5, y), left, color, width);
        if (right != null)
            r.drawTextRight(at(123, y), right, color);
    }

    /**
     * Where text too wide for the width is best broken: the end of its last word that still fits
     * (the whole length when it fits or is a single word), in the current font.
     */
    public static int fit(String text, int width)
    {
        int cut = text.length();
        // The cut steps back one space at a time until the text fits. A space at index 0 is never
        // used, and a single word too wide is returned whole. The cut lands on the space itself,
        // so the caller skips it with cut + 1.
        while (RenderContext.renderer.textWidth(text.substring(0, cut)) > width && text.lastIndexOf(' ', cut - 1) > 0)
            cut = text.lastIndexOf(' ', cut - 1);
        return cut;
    }

    /** Draws a line of text under the list (n = 0, 1, ...). */
    public static void drawLine(int n, String text, int color)
    {
        drawLine(n, text, null, color);
    }

    /** Draws a line under the list with a second text at its right end. */
    public static void drawLine(int n, String left, String right, int color)
    {
        TextRenderer r = RenderContext.renderer;
        // Uses the same width rule as drawRow, so a line lines up with the list rows.
        r.drawText(at(5, lineY(ROWS + n)), left, color, 118 - (right == null ? 0 : r.textWidth(right) + 4));
        if (right != null)
            r.drawTextRight(at(123, lineY(ROWS + n)), right, color);
    }

    public final void start()
    {
        createPage(this);
    }

    /**
     * True for an item in the backpack that USE can take: a potion, a town portal, a scroll or a
     * skill book (equipped items and rings/amulets are worn, not used).
     */
    public final boolean usable()
    {
        // The bits are potion, town portal, scroll and book, as in Interactable.getId. Items worn
        // or on the belt are not in the backpack, so USE is not offered for them.
        return item instanceof Spell && (((Spell)item).data.category & (0x8000 | 8192 | 512 | 65536)) != 0
            && GameState2.player.inventory.items.contains(item);
    }

    public final void handleKey(int key, Router router)
    {
        if (key == -6 && usable())
        {
            // USE: a potion heals, a portal opens the town exit, a scroll casts, a book teaches;
            // what cannot be used now stays on the screen with a note.
            failed = !GameState2.player.inventory.useItem((Spell)item);
            if (failed)
                return;
        }
        // -6 on an item that cannot be used just closes the screen, like BACK.
        if (key == -7 || key == -6 || Router.isFire(key))
        {
            ImageCache2.clear();
            state.scene = returnScene;
        }
    }

    public final void draw(Graphics g)
    {
        paint(g);
        drawFrame("ITEM", usable() ? "USE" : null, null, "BACK");
        if (item == null)
            return;
        TextRenderer r = RenderContext.renderer;
        if (failed)
            drawLine(0, "Can't use it now.", 0xff8080);
        try
        {
            // The first seven characters of the name are dropped. Any exception, including one
            // from a name shorter than seven characters, takes the fallback.
            Image icon = (Image)ImageCache2.loadImage("/items/menu_" + item.name.substring(7) + ".png", true).image;
            g.drawImage(icon, 5, lineY(0), 0);
        }
        catch (Exception e)
        {
            // no menu icon for this item: the fallback one
            Image icon = (Image)ImageCache2.loadImage("/items/menu_unknown.png", true).image;
            if (icon != null)
                g.drawImage(icon, 5, lineY(0), 0);
        }
        // The name column starts right of the icon at x 34 and is 92 pixels wide.
        int x = 34, width = 128 - x - 2, line = 0;
        // A name too wide for one line goes on over a second one, broken at a space.
        String name = item.describe();
        int cut = fit(name, width);
        r.drawText(at(x, lineY(line++)), name.substring(0, cut), ItemColors.colorFor(item), width);
        if (cut < name.length())
            r.drawText(at(x, lineY(line++)), name.substring(cut + 1), ItemColors.colorFor(item), width);
        if (item instanceof Enchanted && ((Enchanted)item).typeName != null)
            r.drawText(at(x, lineY(line++)), ((Enchanted)item).typeName, 0xc0c0c0, width);
        line = Math.max(line, 2);
        int type = item.getId();
        // 0x1f0 covers the weapon bits 16..256 and 0xf the armour bits 1..8. A class reporting
        // these bits must be a Weapon or an EquipmentItem, or the cast throws.
        if ((type & 0x1f0) != 0)
        {
            Weapon weapon = (Weapon)item;
            r.drawText(at(5, lineY(line++)), "DMG " + weapon.minDamage + "-" + weapon.maxDamage, -1);
        }
        else if ((type & 0xf) != 0)
        {
            r.drawText(at(5, lineY(line++)), "AC " + ((EquipmentItem)item).armorClass, -1);
        }
        if (item instanceof Equipment)
        {
            Equipment worn = (Equipment)item;
            r.drawText(at(5, lineY(line++)), "DUR " + worn.durability + "/" + worn.maxDurability, -1);
        }
        // The count is shown only for a stack of more than one.
        if (item instanceof Spell && ((Spell)item).count > 1)
            r.drawText(at(5, lineY(line++)), "Count " + ((Spell)item).count, -1);
        String needs = "";
        if (item.requiredStrength() > 0)
            needs += " STR " + item.requiredStrength();
        if (item.requiredAgility() > 0)
            needs += " AGI " + item.requiredAgility();
        if (item.requiredIntellect() > 0)
            needs += " INT " + item.requiredIntellect();
        if (needs.length() > 0)
            r.drawText(at(5, lineY(line++)), "Needs" + needs, 0xff8080, 118);
        r.drawText(at(5, lineY(line++)), "Weight " + item.weight(), -1);
        r.drawText(at(5, lineY(line)), "Value " + item.getPrice() + "  Sells " + item.getSellPrice(), -1);
    }
}
