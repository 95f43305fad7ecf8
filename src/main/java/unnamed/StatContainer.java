/*
 * Shows the player's name, class, level, experience, hit points, mana, the three base stats,
 * defense and gold, and spends unspent level-up points. Up and down pick one of three stats. While
 * points remain, the left soft key or select adds one to that stat, takes away a point and calls
 * updateStats, so derived values are recomputed before the next draw. The right soft key clears
 * the image cache and makes previousScreen the scene again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The character sheet. Points won on level-up are spent here one at a time on strength, agility
 * or intellect; the derived values follow at once.
 */
public final class StatContainer extends Scene
{
    private static final String[] STATS = { "Strength", "Agility", "Intellect" };

    private PlayerMenuState state;
    public Scene previousScreen;
    /**
     * 0 is strength, 1 agility and 2 intellect, the same order as STATS.
     */
    private int selectedStat;

    public StatContainer(PlayerMenuState menuState)
    {
        state = menuState;
    }

    public final void start()
    {
        ItemDetailScreen.createPage(this);
    }

    public final void handleKey(int key, Router router)
    {
        Party player = GameState2.player;
        if (key == -7)
        {
            ImageCache2.clear();
            state.scene = previousScreen;
            return;
        }
        if (Router.isUp(key) && selectedStat > 0)
            selectedStat--;
        if (Router.isDown(key) && selectedStat < 2)
            selectedStat++;
        // With no points left the key does nothing, so this screen cannot raise stats beyond the
        // points held.
        if ((key == -6 || Router.isFire(key)) && player.levelUpPoints > 0)
        {
            if (selectedStat == 0)
                player.stats.strength++;
            else if (selectedStat == 1)
                player.stats.agility++;
            else
                player.stats.intellect++;
            player.levelUpPoints--;
            player.updateStats();
        }
    }

    public final void draw(Graphics g)
    {
        paint(g);
        Party player = GameState2.player;
        boolean points = player.levelUpPoints > 0;
        ItemDetailScreen.drawFrame("CHARACTER", points ? "ADD" : null, null, "BACK");
        TextRenderer r = RenderContext.renderer;
        r.drawText(ItemDetailScreen.at(5, ItemDetailScreen.lineY(0)), player.playerName
            + (player.classId == 3 ? "  Sorcerer" : "  Warrior"), 0xffcc00, 118);
        r.drawText(ItemDetailScreen.at(5, ItemDetailScreen.lineY(1)), "Level " + player.level + "  Exp " + player.exp, -1);
        String mana = "MP " + player.mp + "/" + player.maxMp;
        // The HP text is cut to 114 minus the width of the MP text, so it stops before the MP text
        // that ends at x 123.
        r.drawText(ItemDetailScreen.at(5, ItemDetailScreen.lineY(2)), "HP " + player.hp + "/" + player.maxHp, -1,
            114 - r.textWidth(mana));
        r.drawTextRight(ItemDetailScreen.at(123, ItemDetailScreen.lineY(2)), mana, -1);
        int[] values = { player.stats.strength, player.stats.agility, player.stats.intellect };
        for (int i = 0; i < 3; i++)
            ItemDetailScreen.drawRow(g, i + 3, points ? selectedStat + 3 : -1, STATS[i], "" + values[i], -1);
        ItemDetailScreen.drawLine(0, "Defense " + player.defense, "Gold " + player.inventory.coins, -1);
        if (points)
            ItemDetailScreen.drawLine(1, "Points to spend: " + player.levelUpPoints, 0xffcc00);
    }
}
