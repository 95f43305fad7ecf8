/*
 * Runs a shop page in one of two modes. The list is the stock items followed by the equipped items
 * from setItems. entry and count treat both as one index range, so index stock.size is the first
 * equipped item. In mode 0 the select key buys a stock item. In mode 1 it sells a stock row or
 * repairs an equipped row, and a status message reports the result until the next key. Draw shows
 * a price column that matches each row's action, plus gold, bag weight and one detail line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A town shop. Mode 0 sells the shop's stock to the player; mode 1 buys the player's backpack
 * items of the shop's kind and repairs the equipped items given by setItems.
 */
public final class TradeState extends Scene
{
    private PlayerMenuState state;
    public Scene returnScene;
    /**
     * The shop's wares in mode 0, or the items the player may sell in mode 1; rows leave it as
     * they are bought or sold.
     */
    private ItemList stock;
    private ItemList equipped = new ItemList();
    private int mode;
    private int selected;
    /**
     * Result of the last select. It is cleared on every key except the right soft key, which
     * leaves the screen.
     */
    private String message;

    public TradeState(PlayerMenuState s, ItemList items, int mode)
    {
        state = s;
        stock = items;
        this.mode = mode;
    }

    /** The equipped items offered for repair, listed after the backpack items. */
    public final void setItems(ItemList items)
    {
        equipped = items;
    }

    private int count()
    {
        return stock.size + equipped.size;
    }

    private Interactable entry(int i)
    {
        return (Interactable)(i < stock.size ? stock.get(i) : equipped.get(i - stock.size));
    }

    public final void start()
    {
        ItemDetailScreen.createPage(this);
    }

    public final void handleKey(int key, Router router)
    {
        if (key == -7)
        {
            ImageCache2.clear();
            state.scene = returnScene;
            return;
        }
        message = null;
        if (Router.isUp(key) && selected > 0)
            selected--;
        if (Router.isDown(key) && selected < count() - 1)
            selected++;
        // The count check stops select from calling entry on an empty list.
        if ((key == -6 || Router.isFire(key)) && selected < count())
        {
            Interactable item = entry(selected);
            Inventory inventory = GameState2.player.inventory;
            if (mode == 0)
            {
                int price = item.getPrice();
                // Gold is checked before addItem. Coins are taken and the row removed only once
                // addItem succeeds, so a full inventory costs nothing.
                if (inventory.coins < price)
                    message = "Not enough gold";
                else if (!inventory.addItem(item))
                    message = "Inventory full";
                else
                {
                    inventory.coins -= price;
                    stock.removeAt(selected);
                    message = "Bought for " + price;
                }
            }
            else if (selected < stock.size)
            {
                int price = item.getSellPrice();
                inventory.coins += price;
                // one unit of a stack goes at a time; the row stays while units are left
                if (inventory.dropItem(item))
                    stock.removeAt(selected);
                message = "Sold for " + price;
            }
            else
            {
                int price = item instanceof Equipment ? ((Equipment)item).getRepairPrice() : 0;
                // Both non-equipment rows and equipment with a zero repair price end here.
                if (price == 0)
                    message = "Nothing to repair";
                else if (inventory.coins < price)
                    message = "Not enough gold";
                else
                {
                    inventory.coins -= price;
                    ((Equipment)item).repair();
                    message = "Repaired for " + price;
                }
            }
            // Keeps the cursor on a row after one is removed. With 3 rows and the last selected, a
            // purchase leaves 2 rows and moves selected from 2 to 1; an empty list leaves it at 0.
            if (selected >= count() && selected > 0)
                selected = count() - 1;
        }
    }

    public final void draw(Graphics g)
    {
        paint(g);
        boolean repair = mode == 1 && selected >= stock.size;
        ItemDetailScreen.drawFrame(mode == 0 ? "BUY" : "SELL/REPAIR",
            count() == 0 ? null : mode == 0 ? "BUY" : repair ? "REPAIR" : "SELL", null, "BACK");
        // The end of the chosen entry's name when its row cuts it off, shown under the gold.
        String rest = null;
        for (int i = 0; i < count(); i++)
        {
            Interactable item = entry(i);
            int price = mode == 0 ? item.getPrice() : i < stock.size ? item.getSellPrice()
                : item instanceof Equipment ? ((Equipment)item).getRepairPrice() : 0;
            String name = item.describe();
            if (item instanceof Spell && ((Spell)item).count > 1)
                name += " x" + ((Spell)item).count;
            // A dash in place of a zero price marks an equipped row with nothing to repair.
            String right = price == 0 && i >= stock.size ? "-" : "" + price;
            ItemDetailScreen.drawRow(g, i, selected, name, right, ItemColors.colorFor(item));
            // fit gets the row width left after the price text: 114 pixels minus the width of that
            // text.
            int cut = ItemDetailScreen.fit(name, 114 - RenderContext.renderer.textWidth(right));
            if (i == selected && cut < name.length())
                rest = "..." + name.substring(cut + 1);
        }
        if (count() == 0)
            ItemDetailScreen.drawLine(-ItemDetailScreen.ROWS, "Nothing to trade.", -1);
        Inventory inventory = GameState2.player.inventory;
        ItemDetailScreen.drawLine(0, "Gold " + inventory.coins, "Bag " + inventory.weight + "/60", 0xbe7711);
        // The second detail line shows the message first, else the durability of a selected
        // equipped row, else the cut-off end of the selected name.
        if (message != null)
            ItemDetailScreen.drawLine(1, message, -1);
        else if (repair && entry(selected) instanceof Equipment)
            ItemDetailScreen.drawLine(1, "Worn: DUR " + ((Equipment)entry(selected)).durability + "/"
                + ((Equipment)entry(selected)).maxDurability, -1);
        else if (rest != null)
            ItemDetailScreen.drawLine(1, rest, ItemColors.colorFor(entry(selected)));
    }
}
