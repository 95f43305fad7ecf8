package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The town's level choice: any level up to the deepest one unlocked is entered at its start.
 * The town swaps this scene in directly, so the town scene is still current while the
 * constructor runs and is kept to go back to.
 */
public final class HomeScreen extends Scene
{
    private PlayerMenuState state;
    public Scene returnScene;
    private int level;
    private Router router;
    /** 1 once the loading screen is asked for, 2 when it has been drawn and the level loads. */
    private int loading;

    public HomeScreen(PlayerMenuState menuState)
    {
        state = menuState;
        returnScene = menuState.scene;
    }

    public final void start()
    {
        ItemDetailScreen.createPage(this);
        // The selection starts on the deepest unlocked level.
        level = GameState2.player.unlockedLevel;
    }

    public final void handleKey(int key, Router router)
    {
        // Once loading has started, keys are ignored so that a second FIRE cannot restart it.
        if (loading > 0)
            return;
        if (key == -7)
        {
            ImageCache2.clear();
            state.scene = returnScene;
            return;
        }
        if (Router.isUp(key) && level > 1)
            level--;
        if (Router.isDown(key) && level < GameState2.player.unlockedLevel)
            level++;
        if (key == -6 || Router.isFire(key))
        {
            // The router is kept because draw, which gets no router, does the state switch.
            this.router = router;
            loading = 1;
        }
    }

    public final void draw(Graphics g)
    {
        if (loading > 0)
        {
            GameState2.drawLoadingScreen(g);
            // the level loads on the frame after the loading screen was shown
            if (loading++ == 2)
            {
                // play saves are tagged "GameState" again, not "town"
                GameState2.loadFinished = false;
                // a level intro left by CONTINUE's reload is stale; loadLevel sets it anew when due
                GameState.overlay = null;
                // Levels are named "level1", "level2" and so on, and are entered at start 0.
                GameState2.loadLevel("level" + level, 0, true);
                router.switchState("GameState");
            }
            return;
        }
        paint(g);
        ItemDetailScreen.drawFrame("LEVEL", "SELECT", null, "BACK");
        // Row i - 1 shows level i, matching the selection index level - 1.
        for (int i = 1; i <= GameState2.player.unlockedLevel; i++)
            ItemDetailScreen.drawRow(g, i - 1, level - 1, "Level " + i, null, -1);
    }
}
