package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * SELECT GAME: three save slots. A used slot is loaded as CONTINUE loads the last game; an empty
 * one creates a character (class, then name) who starts on the first level.
 */
public final class LoadGameMenu extends Scene
{
    private static final int SLOTS = 3;
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private PlayerMenuState state;
    /** 0 choosing a slot, 1 choosing the class, 2 entering the name. */
    private int mode;
    private int slot;
    /** What each slot holds, or null when it is empty. */
    private String[] slotInfo;
    private int classId = 1;
    private StringBuffer name;
    private Router router;
    /** 1 once the loading screen is asked for, 2 when it has been drawn and the game loads. */
    private int loading;

    public LoadGameMenu(PlayerMenuState s)
    {
        state = s;
    }

    /** Set-up; MainMenu calls it directly when it swaps this scene in. */
    public final void load()
    {
        // Clears the image cache before the menu page is built.
        ImageCache2.clear();
        ItemDetailScreen.createPage(this);
        slotInfo = new String[SLOTS];
        String[] stores = RecordStore.listRecordStores();
        // listRecordStores returns null when the suite has no record stores, so that case leaves
        // every slot empty.
        for (int i = 0; stores != null && i < stores.length; i++)
            for (int k = 0; k < SLOTS; k++)
                if (stores[i].equals(slotName(k)))
                    slotInfo[k] = readInfo(stores[i]);
    }

    public final void start()
    {
        load();
    }

    /**
     * Slot indices 0..2 map to the store names slot1..slot3. Loading and saving use the same
     * names.
     */
    private static String slotName(int i)
    {
        return "slot" + (i + 1);
    }

    /**
     * Reads the head of a save record (tag, class, gold, level name) for the slot list.
     */
    private static String readInfo(String store)
    {
        try
        {
            // Opens without creating. A missing store, a missing record or a record shorter than
            // the four fields ends in the catch, so the slot shows as NEW GAME.
            RecordStore rs = RecordStore.openRecordStore(store, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                rs.getRecord(rs.enumerateRecords(null, null, false).nextRecordId())));
            String tag = in.readUTF();
            int playerClass = in.readInt();
            // The gold field is read only to reach the level name behind it.
            in.readInt();
            String levelName = in.readUTF();
            rs.closeRecordStore();
            // Class 3 shows as Sorcerer and any other class as Warrior. A town save shows "town"
            // instead of the level name.
            return (playerClass == 3 ? "Sorcerer, " : "Warrior, ") + (tag.equals("town") ? "town" : levelName);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public final void handleKey(int key, Router router)
    {
        // Once loading has started, keys are ignored so that mode, slot and name stay as startGame
        // will read them.
        if (loading > 0)
            return;
        // -6 and -7 are the soft keys: -6 confirms like FIRE and -7 goes back.
        boolean select = key == -6 || Router.isFire(key);
        if (mode == 0)
        {
            if (key == -7)
            {
                ImageCache2.clear();
                state.nextScene = new MainMenu(state);
            }
            if (Router.isUp(key) && slot > 0)
                slot--;
            if (Router.isDown(key) && slot < SLOTS - 1)
                slot++;
            if (select)
            {
                // A used slot loads at once. An empty slot goes on to character creation.
                if (slotInfo[slot] != null)
                {
                    // Kept for startGame, which runs later from draw and not from this key
                    // handler.
                    this.router = router;
                    loading = 1;
                }
                else
                    mode = 1;
            }
        }
        else if (mode == 1)
        {
            if (key == -7)
                mode = 0;
            if (Router.isUp(key) || Router.isDown(key))
                classId = classId == 1 ? 3 : 1;
            if (select)
            {
                // A name starts as one letter. The last letter is always the one being edited.
                name = new StringBuffer("A");
                mode = 2;
            }
        }
        else
        {
            // The name only ever holds letters from LETTERS, so indexOf finds the edited letter.
            int last = name.length() - 1;
            int letter = LETTERS.indexOf(name.charAt(last));
            // Going back discards the name: it is rebuilt as "A" when a class is chosen again.
            if (key == -7)
                mode = 1;
            else if (Router.isUp(key))
                name.setCharAt(last, LETTERS.charAt((letter + 1) % 26));
            else if (Router.isDown(key))
                name.setCharAt(last, LETTERS.charAt((letter + 25) % 26));
            else if (Router.isRight(key) && name.length() < 8)
                name.append('A');
            else if (Router.isLeft(key) && last > 0)
                name.setLength(last);
            else if (select)
            {
                this.router = router;
                loading = 1;
            }
        }
    }

    /**
     * Registers the game state, then loads the slot as CONTINUE does, or makes the new character
     * and loads the first level behind the town; a town save opens the town, anything else goes to
     * play.
     */
    private void startGame()
    {
        // GameState is registered first so that switchState("GameState") below finds it.
        router.addState(new GameState("GameState", router));
        String tag;
        // Mode 0 here means a used slot was chosen; mode 2 means a new character.
        if (mode == 0)
            tag = SaveManager.loadGame(slotName(slot));
        else
        {
            GameState2.createPlayer(classId);
            GameState2.initPlayer(name.toString());
            // Never "town", so a new character always takes the play branch below.
            tag = "GameState";
            GameState2.loadLevel("level1", 0, true);
            // A new character starts in the town: GameState opens it on its first update.
            GameState2.loaded = true;
        }
        // Set on both paths, so later saves go to the slot chosen here.
        GameState2.player.saveSlot = slotName(slot);
        if ("town".equals(tag))
        {
            state.nextScene = new OptionsState(state);
            GameState2.loadFinished = true;
        }
        else
        {
            GameState2.loadFinished = false;
            router.switchState("GameState");
        }
    }

    public final void draw(Graphics g)
    {
        // loading counts frames. At 1 the screen is only drawn. At 2 it is drawn again and the
        // game starts. From 3 on the screen keeps showing and keys stay ignored.
        if (loading > 0)
        {
            GameState2.drawLoadingScreen(g);
            // the game loads on the frame after the loading screen was shown
            if (loading++ == 2)
                startGame();
            return;
        }
        paint(g);
        if (mode == 0)
        {
            ItemDetailScreen.drawFrame("SELECT GAME", "SELECT", null, "BACK");
            for (int i = 0; i < SLOTS; i++)
                ItemDetailScreen.drawRow(g, i, slot, "Slot " + (i + 1) + ": "
                    + (slotInfo[i] == null ? "NEW GAME" : slotInfo[i]), null, -1);
        }
        else if (mode == 1)
        {
            ItemDetailScreen.drawFrame("NEW GAME", "SELECT", null, "BACK");
            // Row 0 is highlighted for class 1 and row 1 for class 3.
            ItemDetailScreen.drawRow(g, 0, classId == 1 ? 0 : 1, "Warrior", null, -1);
            ItemDetailScreen.drawRow(g, 1, classId == 1 ? 0 : 1, "Sorcerer", null, -1);
        }
        else
        {
            ItemDetailScreen.drawFrame("YOUR NAME", "OK", null, "BACK");
            int last = name.length() - 1;
            // The edited letter is shown in brackets, e.g. "AB[C]" for the name ABC.
            ItemDetailScreen.drawRow(g, 1, 1, name.toString().substring(0, last) + "[" + name.charAt(last) + "]",
                null, 0xffcc00);
            ItemDetailScreen.drawLine(0, "Up/down: [letter]", -1);
            ItemDetailScreen.drawLine(1, "Right: add  Left: delete", -1);
        }
    }
}
