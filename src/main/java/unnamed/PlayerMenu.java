/*
 * In-game player menu scene. load builds the entries from a layout file and puts the selector
 * image on one of them. Up and down follow the entries' above and below links, moving that image
 * along. Fire or the left soft key acts on the selected entry's action code. Most codes clear the
 * image cache and queue a sub-screen in state.nextScene, passing it the current scene to return
 * to. The back key leaves either to the game state or to returnScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PlayerMenu extends Scene
{
    private PlayerMenuState state;
    /**
     * When set, back restores this scene instead of returning to the game, and the map entry does
     * nothing.
     */
    public Scene returnScreen;
    /** The entry carrying the selector image. */
    public UiNode selectedItem;

    public PlayerMenu(PlayerMenuState menuState)
    {
        state = menuState;
    }

    /**
     * Clears the image cache and requests garbage collection before loading the layout. A pending
     * notice is shown once as an overlay; its flag is cleared first, so the overlay is not created
     * again.
     */
    public final void load()
    {
        ImageCache2.clear();
        System.gc();
        if (GameState2.player.stats.hasNotice)
        {
            GameState2.player.stats.hasNotice = false;
            PlayerMenuState.overlay = new Overlay(Fonts.noticeText);
        }
        images = new String[1];
        images[0] = "/menusystem/selector.png";
        loadLayout("/menuConfiguration/playerMenu.txt");
        // The first selected entry is whichever node the layout file puts at index 3.
        selectedItem = cells[3];
        selectedItem.image = images[0];
    }

    public final void keyPressed(int key, Router router)
    {
        // -7 is the right soft key (back), -6 the left soft key (select)
        if (key == -7)
        {
            // Without a return screen, back restores the softkey font and switches the router to
            // the game state.
            if (returnScreen == null)
            {
                ImageCache2.clear();
                RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
                router.switchState("GameState");
            }
            else
            {
                ImageCache2.clear();
                state.scene = returnScreen;
            }
        }
        // The image moves with the selection, so only one entry shows the selector. The move is
        // skipped at the ends, where the link is null.
        if (Router.isUp(key) && selectedItem.above != null)
        {
            selectedItem.image = null;
            selectedItem = selectedItem.above;
            selectedItem.image = images[0];
        }
        if (Router.isDown(key) && selectedItem.below != null)
        {
            selectedItem.image = null;
            selectedItem = selectedItem.below;
            selectedItem.image = images[0];
        }
        if (Router.isFire(key) || key == -6)
        {
            try
            {
                // Action codes 1 to 4 open the character, equipment, inventory and spellbook
                // screens; 5 opens the map; 6 saves and quits to the main menu. Any other code
                // does nothing.
                switch (selectedItem.action)
                {
                    case 1:
                        ImageCache2.clear();
                        StatContainer statscreen;
                        (statscreen = new StatContainer(state)).previousScreen = state.scene;
                        state.nextScene = statscreen;
                        return;

                    case 2:
                        ImageCache2.clear();
                        EquipmentMenu equipmentscreen;
                        (equipmentscreen = new EquipmentMenu(state)).previousScreen = state.scene;
                        state.nextScene = equipmentscreen;
                        return;

                    case 3:
                        ImageCache2.clear();
                        InventoryMenu invscreen;
                        (invscreen = new InventoryMenu(state)).returnScene = state.scene;
                        state.nextScene = invscreen;
                        return;

                    case 4:
                        ImageCache2.clear();
                        SpellbookMenu magicscreen;
                        (magicscreen = new SpellbookMenu(state)).previousScreen = state.scene;
                        state.nextScene = magicscreen;
                        return;

                    case 5:
                        // The map opens only when there is no return screen; otherwise the break
                        // leads to a plain return.
                        if (returnScreen == null)
                        {
                            ImageCache2.clear();
                            MapView mapview;
                            (mapview = new MapView(state)).previousScreen = state.scene;
                            state.nextScene = mapview;
                            return;
                        }
                        break;

                    case 6:
                        // Saves to the player's slot before the game state is removed from the
                        // manager. The new MainMenu is then queued as the next scene.
                        SaveManager.saveGame(GameState2.player.saveSlot);
                        ImageCache2.clear();
                        state.manager.removeState("GameState");
                        state.nextScene = new MainMenu(state);
                        break;
                }
                return;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public final void start()
    {
        load();
    }

    public final void handleKey(int key, Router router)
    {
        keyPressed(key, router);
    }

    public final void draw(Graphics g)
    {
        paint(g);
    }

    /**
     * Labels are drawn on top of the layout, 125 scaled units apart, starting at y 205.
     */
    public final void paint(Graphics g)
    {
        super.paint(g);
        RenderContext.renderer.font = RenderContext.renderer.softkeyFont;
        RenderContext.renderer.drawLeft(ScreenScale.scaledPoint(60, 940), "SELECT", 0xffffff);
        RenderContext.renderer.drawRight(ScreenScale.scaledPoint(940, 940), "BACK", 0xffffff);
        RenderContext.renderer.font = RenderContext.renderer.menuFont;
        RenderContext.renderer.drawLabel(ScreenScale.scaledPoint(500, 205), "CHARACTER", -1);
        RenderContext.renderer.drawLabel(ScreenScale.scaledPoint(500, 330), "EQUIPMENT", -1);
        RenderContext.renderer.drawLabel(ScreenScale.scaledPoint(500, 455), "INVENTORY", -1);
        RenderContext.renderer.drawLabel(ScreenScale.scaledPoint(500, 580), "SPELLBOOK", -1);
        RenderContext.renderer.drawLabel(ScreenScale.scaledPoint(500, 705), "MAP", -1);
        RenderContext.renderer.drawLabel(ScreenScale.scaledPoint(500, 830), "MAIN MENU", -1);
    }
}
