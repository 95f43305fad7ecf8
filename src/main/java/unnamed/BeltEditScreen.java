package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Edits the belt: the five quick slots used in play with the keys 7, *, 0, # and 9. A slot takes
 * a potion or scroll from the backpack or one of the player's skills, or is cleared.
 */
public final class BeltEditScreen extends Scene
{
    private PlayerMenuState state;
    public Scene returnScene;
    private int slot;
    /** While choosing what goes into the slot: the backpack items and skills offered. */
    private ItemList choices;
    private int choice;

    public BeltEditScreen(PlayerMenuState s)
    {
        state = s;
    }

    /** The text of belt slot i: its key and what it holds. */
    public static String slotText(int i)
    {
        QuickSlots belt = GameState2.player.quickSlots;
        QuickSlots.Slot s = belt.slots[i];
        String text = belt.keyChars[i] + ": ";
        // A skill takes precedence over a spell when both are set.
        if (s.task != null)
            return text + s.task.info.name;
        if (s.spell != null)
            return text + s.spell.describe() + (s.spell.count > 1 ? " x" + s.spell.count : "");
        return text + "-";
    }

    /** Empties belt slot i. */
    public static void clearSlot(int i)
    {
        QuickSlots.Slot s = GameState2.player.quickSlots.slots[i];
        // type, spell and task are all reset, so slotText shows "-".
        s.type = 0;
        s.spell = null;
        s.task = null;
    }

    /** Puts a skill into belt slot i, taking it off any other slot first. */
    public static void putTask(Task task, int i)
    {
        QuickSlots belt = GameState2.player.quickSlots;
        // -1 means the skill is in no slot, so a skill never sits in two slots.
        int old = belt.findTaskSlot(task.info.id);
        if (old != -1)
            clearSlot(old);
        belt.assignTask(task, i);
    }

    public final void start()
    {
        ItemDetailScreen.createPage(this);
    }

    public final void handleKey(int key, Router router)
    {
        // choices is null while the slot list is shown; otherwise the pick list for slot is open.
        if (choices == null)
        {
            // -7 leaves the screen. The image cache is cleared before the previous scene comes
            // back.
            if (key == -7)
            {
                ImageCache2.clear();
                state.scene = returnScene;
                return;
            }
            if (Router.isUp(key) && slot > 0)
                slot--;
            if (Router.isDown(key) && slot < 4)
                slot++;
            if (Router.isFire(key))
                clearSlot(slot);
            // -6 opens the pick list for the current slot, rebuilt from the backpack and skills
            // each time.
            if (key == -6)
            {
                // potions (0x8000) and scrolls (0x200) are what a slot takes from the backpack
                choices = new ItemList();
                ItemList backpack = GameState2.player.inventory.items;
                for (int i = 0; i < backpack.size; i++)
                    if (backpack.get(i) instanceof Spell && (((Spell)backpack.get(i)).getId() & 0x8200) != 0)
                        choices.add(backpack.get(i));
                for (int i = 0; i < GameState2.player.tasks.size; i++)
                    choices.add(GameState2.player.tasks.get(i));
                choice = 0;
            }
            return;
        }
        // In the pick list, -7 cancels and leaves the slot unchanged.
        if (key == -7)
            choices = null;
        else if (Router.isUp(key) && choice > 0)
            choice--;
        else if (Router.isDown(key) && choice < choices.size - 1)
            choice++;
        else if ((key == -6 || Router.isFire(key)) && choice < choices.size)
        {
            Object chosen = choices.get(choice);
            if (chosen instanceof Task)
                putTask((Task)chosen, slot);
            else
            {
                // The spell comes off any slot it already holds, as putTask does for skills.
                GameState2.player.quickSlots.removeSpell((Spell)chosen);
                GameState2.player.quickSlots.assignSpell((Spell)chosen, slot);
            }
            choices = null;
        }
    }

    public final void draw(Graphics g)
    {
        paint(g);
        if (choices == null)
        {
            ItemDetailScreen.drawFrame("BELT", "SET", "CLEAR", "BACK");
            for (int i = 0; i < 5; i++)
                ItemDetailScreen.drawRow(g, i, slot, slotText(i), null, -1);
            return;
        }
        ItemDetailScreen.drawFrame("BELT " + GameState2.player.quickSlots.keyChars[slot],
            choices.size == 0 ? null : "PUT", null, "CANCEL");
        for (int i = 0; i < choices.size; i++)
        {
            Object o = choices.get(i);
            if (o instanceof Task)
                ItemDetailScreen.drawRow(g, i, choice, ((Task)o).info.name, "R" + ((Task)o).level, 0x80c0ff);
            else
                ItemDetailScreen.drawRow(g, i, choice, ((Spell)o).describe(),
                    ((Spell)o).count > 1 ? "x" + ((Spell)o).count : null, -1);
        }
        if (choices.size == 0)
            ItemDetailScreen.drawLine(-ItemDetailScreen.ROWS, "Nothing to put here.", -1);
    }
}
