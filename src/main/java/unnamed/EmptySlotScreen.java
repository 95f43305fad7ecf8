/*
 * Lists the backpack items that fit one equipment slot and lets the player put one on. The caller
 * sets slot and calls loadItems before the screen is shown. Up and down move the selection within
 * the list. FIRE or the left soft key equips the chosen item; on success the player's stats are
 * recomputed and returnScene comes back, otherwise a note shows. The right soft key goes back
 * without a change.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lists the backpack items that fit an empty equipment slot; PUT ON wears the chosen one and goes
 * back to the equipment screen.
 */
public final class EmptySlotScreen extends Scene
{
    /**
     * The screen is switched by assigning state.scene.
     */
    private PlayerMenuState state;
    public Scene returnScene;
    /** The equipment slot key (a single bit, 2..256). */
    public int slot;
    /**
     * loadItems does not reset this.
     */
    public int selectedIndex;
    private ItemList items = new ItemList();
    private String message;
    private static final String[] STATS = { "STR", "AGI", "INT" };

    public EmptySlotScreen(PlayerMenuState s)
    {
        state = s;
    }

    /** Collects the backpack items whose slot mask covers the slot. */
    public final void loadItems()
    {
        // A fresh list on each call, so loading twice does not list items twice.
        items = new ItemList();
        ItemList backpack = GameState2.player.inventory.items;
        for (int i = 0; i < backpack.size; i++)
        {
            Interactable item = (Interactable)backpack.get(i);
            // A bit test on the slot mask: mask 6 with slot 4 gives 4, so the item is listed; with
            // slot 8 it gives 0.
            if ((item.slotMask() & slot) != 0)
                items.add(item);
        }
    }

    public final void start()
    {
        ItemDetailScreen.createPage(this);
    }

    public final void handleKey(int key, Router router)
    {
        // Cleared on every key, so the note lasts only until the next key press.
        message = null;
        if (key == -7)
        {
            ImageCache2.clear();
            state.scene = returnScene;
            return;
        }
        if (Router.isUp(key) && selectedIndex > 0)
            selectedIndex--;
        // On an empty list size - 1 is -1, so the selection never moves.
        if (Router.isDown(key) && selectedIndex < items.size - 1)
            selectedIndex++;
        // On an empty list 0 < 0 is false, so nothing is equipped.
        if ((key == -6 || Router.isFire(key)) && selectedIndex < items.size)
        {
            if (GameState2.player.inventory.equipItem((Interactable)items.get(selectedIndex), slot))
            {
                GameState2.player.updateStats();
                ImageCache2.clear();
                state.scene = returnScene;
            }
            else
                message = "Requirements not met";
        }
    }

    public final void draw(Graphics g)
    {
        paint(g);
        ItemDetailScreen.drawFrame("PUT ON", items.size == 0 ? null : "PUT ON", null, "BACK");
        for (int i = 0; i < items.size; i++)
        {
            Interactable item = (Interactable)items.get(i);
            ItemDetailScreen.drawRow(g, i, selectedIndex, item.describe(), null, ItemColors.colorFor(item));
        }
        if (items.size == 0)
        {
            // drawLine adds ROWS to n, so -ROWS puts this text on list row 0.
            ItemDetailScreen.drawLine(-ItemDetailScreen.ROWS, "Nothing fits here.", -1);
            return;
        }
        Interactable item = (Interactable)items.get(selectedIndex);
        // Only the attributes the item asks for, beside the player's own, so that both lines fit.
        PlayerData stats = GameState2.player.stats;
        int[] needed = { item.requiredStrength(), item.requiredAgility(), item.requiredIntellect() };
        int[] own = { stats.strength, stats.agility, stats.intellect };
        String needs = "", have = "";
        // Needs {0, 12, 0} gives " AGI 12", paired with the player's own agility.
        for (int i = 0; i < 3; i++)
            if (needed[i] > 0)
            {
                needs += " " + STATS[i] + " " + needed[i];
                have += " " + STATS[i] + " " + own[i];
            }
        if (message != null)
            ItemDetailScreen.drawLine(0, message, 0xff8080);
        else
            ItemDetailScreen.drawLine(0, needs.length() == 0 ? "No requirements" : "Needs" + needs, -1);
        if (needs.length() > 0)
            ItemDetailScreen.drawLine(1, "You:" + have, -1);
    }
}
