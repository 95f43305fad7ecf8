/*
 * Lists the player's known spells with their rank and mana cost, and lets one be put into a belt
 * slot. The screen has two modes, chosen by slot. While slot is negative, keys move through the
 * spell list. After a select key they move through the five belt slots, and a second select calls
 * BeltEditScreen.putTask and returns to the list. previousScreen is not set in this class; the
 * right soft key makes it the scene again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The spells the player knows (player.tasks) with their rank and mana cost; TO BELT puts the
 * chosen one into a belt slot.
 */
public final class SpellbookMenu extends Scene
{
    private PlayerMenuState state;
    public Scene previousScreen;
    /**
     * Index into player.tasks of the highlighted spell; up and down keep it between 0 and size -
     * 1.
     */
    private int selectedTask;
    /** The belt slot being chosen, or -1 while the spell list has the keys. */
    private int slot = -1;

    public SpellbookMenu(PlayerMenuState s)
    {
        state = s;
    }

    public final void start()
    {
        ItemDetailScreen.createPage(this);
    }

    public final void handleKey(int key, Router router)
    {
        ItemList tasks = GameState2.player.tasks;
        if (slot < 0)
        {
            if (key == -7)
            {
                ImageCache2.clear();
                state.scene = previousScreen;
                return;
            }
            if (Router.isUp(key) && selectedTask > 0)
                selectedTask--;
            if (Router.isDown(key) && selectedTask < tasks.size - 1)
                selectedTask++;
            // The size check stops select from acting on an empty spellbook.
            if ((key == -6 || Router.isFire(key)) && selectedTask < tasks.size)
            {
                // start on the slot already holding the spell, else on a free one
                slot = GameState2.player.quickSlots.findTaskSlot(((Task)tasks.get(selectedTask)).info.id);
                if (slot < 0)
                    slot = Math.max(0, GameState2.player.quickSlots.findFreeSlot());
            }
            return;
        }
        // In slot mode the right soft key only leaves slot mode, and up and down stay within slots
        // 0 to 4.
        if (key == -7)
            slot = -1;
        else if (Router.isUp(key) && slot > 0)
            slot--;
        else if (Router.isDown(key) && slot < 4)
            slot++;
        else if (key == -6 || Router.isFire(key))
        {
            BeltEditScreen.putTask((Task)tasks.get(selectedTask), slot);
            slot = -1;
        }
    }

    public final void draw(Graphics g)
    {
        paint(g);
        ItemList tasks = GameState2.player.tasks;
        if (slot >= 0)
        {
            ItemDetailScreen.drawFrame("TO BELT", "PUT", null, "CANCEL");
            for (int i = 0; i < 5; i++)
                ItemDetailScreen.drawRow(g, i, slot, BeltEditScreen.slotText(i), null, -1);
            ItemDetailScreen.drawLine(0, ((Task)tasks.get(selectedTask)).info.name, 0x80c0ff);
            return;
        }
        ItemDetailScreen.drawFrame("SPELLBOOK", tasks.size == 0 ? null : "TO BELT", null, "BACK");
        for (int i = 0; i < tasks.size; i++)
        {
            Task task = (Task)tasks.get(i);
            ItemDetailScreen.drawRow(g, i, selectedTask, task.info.name, "R" + task.level, 0x80c0ff);
        }
        if (tasks.size == 0)
        {
            ItemDetailScreen.drawLine(-ItemDetailScreen.ROWS, "No spells known.", -1);
            return;
        }
        Task task = (Task)tasks.get(selectedTask);
        // levelIndex is rank minus one, so a rank 3 spell shows manaCosts[2].
        ItemDetailScreen.drawLine(0, "Costs " + task.info.manaCosts[task.levelIndex()] + " mana", -1);
        ItemDetailScreen.drawLine(1, "MP " + GameState2.player.mp + "/" + GameState2.player.maxMp, 0xbe7711);
    }
}
