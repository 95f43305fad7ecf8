/*
 * Scene that lists the player's inventory in layout nodes 2 to 10 and shows the details of the
 * selected item. open loads the layout, selects node 2, resets scrolling and appends a temporary
 * gold item holding the coin count; the close key removes it again. handleInput, render and
 * drawDetails all turn selected.slot and scrollRow into an item index as slot + 3 * scrollRow.
 * handleInput drops items, opens an ItemDetailScreen through state.nextScene, or moves the
 * selection and scrolls at page edges. render paints the layout, the highlight, the scroll arrows,
 * the icons and the selected item's stats.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Inventory list shown as pages of 9 slots in nodes 2..10; scrollRow is a row offset, so each
 * step scrolls by 3 items.
 */
public final class InventoryMenu extends Scene
{
    private PlayerMenuState state;
    public int scrollRow;
    public Scene returnScene;
    /** Scroll arrow images: lit left, lit right, dim left, dim right. */
    public String[] buttonImages;
    
    private final void drawDetails( Graphics graphics )
    {
        RenderContext.renderer.font = RenderContext.renderer.defaultFont;
        
        for( int i = 0; i < 9; i++ )
        {
            // Item index is slot plus 3 per scrolled row, e.g. scrollRow 2 and slot 4 give item
            // 10.
            Interactable item = (Interactable) GameState2.player.inventory.items.get( i + 3 * scrollRow );

            if( item == null ) continue;

            // substring(7) drops the "/items/" prefix, so "/items/helm" loads
            // "/items/menu_helm.png".
            String imageName = "/items/menu_" + item.name.substring( 7 ) + ".png";

            Image image = (Image) ImageCache2.loadImage( imageName, true ).image;

            if( image != null )
            {
                int width = image.getWidth();
                int height = image.getHeight();
                
                try
                {
                    Point offsetInSlot = ScreenScale.scaledPoint( 100, 80 );
                    // Anchor 0 is top-left in MIDP; the icon sits 1 pixel right of its node and
                    // toFixed(8) + 4 below it.
                    graphics.drawImage( image, cells[ i + 2 ].position.x + 1, cells[ i + 2 ].position.y + ScreenScale.toFixed(8) + 4, 0 );
                }
                catch( Exception exception )
                {
                    ExceptionLogger.logExceptionIn( exception, this );
                }
            }

            if( item instanceof Spell )
            {
                Spell spell = (Spell) item;

                // Only stackable spells show a count; subtracting the text width right-aligns it
                // so it ends at the scaled point 170 across the node.
                if( spell.data.maxStack > 0 )
                {
                    String countString = "" + spell.count;
                    int width = RenderContext.renderer.textWidth( countString );
                    Point positionInSlot = ScreenScale.scaledPoint( 170, 20 );
                    RenderContext.renderer.drawText( new Point(cells[ i + 2 ].position.x + positionInSlot.x - width, cells[ i + 2 ].position.y + positionInSlot.y ), countString, 0xFFFFFF );
                }
            }
        }

        // Capacity is shown against a fixed 60 and centred on scaled x 500 by taking off half its
        // width.
        String usedCapacity = "Used inventory space: "+GameState2.player.inventory.weight+"/"+60;
        Point drawPosition = ScreenScale.scaledPoint(500, 690);
        drawPosition.x -= (RenderContext.renderer.textWidth( usedCapacity ) / 2);
        RenderContext.renderer.drawText( drawPosition, usedCapacity, 0xBE7711 );
    }

    public InventoryMenu( PlayerMenuState menuState )
    {
        state = menuState;
    }
    
    public final void open()
    {
        // The notice flag is cleared before the overlay is made, so only the first opening shows
        // it.
        if( GameState2.player.stats.showInventoryOverlay == true )
        {
            GameState2.player.stats.showInventoryOverlay = false;
            PlayerMenuState.overlay = new Overlay( Fonts.inventoryNotice );
        }

        try
        {
            buttonImages = new String[ 4 ];
            buttonImages[ 0 ] = "/menusystem/inventory/scroll_left_on.png";
            buttonImages[ 1 ] = "/menusystem/inventory/scroll_right_on.png";
            buttonImages[ 2 ] = "/menusystem/inventory/scroll_left.png";
            buttonImages[ 3 ] = "/menusystem/inventory/scroll_right.png";
        }
        catch( Exception exception )
        {
            buttonImages = null;
        }
        
        loadLayout( "/menuConfiguration/inventoryMenu.txt" );

        // Node 2 is the first item slot; loadLayout must have filled cells before this line runs.
        selected = cells[ 2 ];

        // Each opening starts at the first page.
        scrollRow = 0;
        
        // Gold is added as a temporary item so it can be listed; removeGold removes it when the
        // menu closes.
        Spell spell = new Spell( (ItemTemplate)ItemFactory.itemTemplates.get( "GLD" ) );
        // The temporary item carries the coin count so it lists and draws like a stack.
        spell.count = GameState2.player.inventory.coins;
        GameState2.player.inventory.items.add( spell );
    }
    
    public final void start()
    {
        open();
    }

    public final void handleKey( int key, Router router )
    {
        handleInput( key, router );
    }

    public final void draw( Graphics graphics )
    {
        render( graphics );
    }

    public final void removeGold()
    {
        ItemList list = GameState2.player.inventory.items;
        list.rewind();

        // Stops on the first "GLD" item, the one open() added.
        do
        {
            // next runs before hasNext is checked, so the list must hold an item, which open
            // ensures; if no gold item is found, nothing is removed.
            Interactable obj = (Interactable) list.next();

            if( obj.getCode().compareTo( "GLD" ) == 0 )
            {
                list.removeCurrent();
                break;
            }
        }
        while( list.hasNext() );
    }
    
    public final void handleInput( int input, Router router )
    {
        if( input == -7 )
        {
            // Gold is removed before leaving so the temporary item never stays in the inventory;
            // state.scene switches at once to returnScene.
            removeGold();

            ImageCache2.clear();
                
            state.scene = returnScene;
        }

        if( input == -6 )
        {
            Interactable clicked = (Interactable) GameState2.player.inventory.items.get( selected.slot + 3 * scrollRow );

            // Gold cannot be dropped, and an empty slot does nothing.
            if( clicked != null && clicked.getCode().compareTo( "GLD" ) != 0 )
            {
                GameState2.player.inventory.removeItem( clicked );
            }
        }

        if( Router.isFire( input ) )
        {
            Interactable clicked = (Interactable) GameState2.player.inventory.items.get( selected.slot + 3 * scrollRow );

            if( clicked == null ) return;
            
            if( clicked.getCode().compareTo( "GLD" ) == 0 ) return;

            // The detail screen comes back here through returnScene and takes over through
            // state.nextScene rather than state.scene.
            ImageCache2.clear();
            
            ItemDetailScreen screen = new ItemDetailScreen( state );

            screen.item = clicked;
            
            screen.returnScene = state.scene;
            
            state.nextScene = screen;
        }
        
        // Nodes 8 to 10 are the page's right edge and nodes 2 to 4 its left edge; there a key
        // press scrolls by three items instead of moving the selection. For example, with 14 items
        // at scrollRow 1, 14 > 12, so scrollRow becomes 2.
        if( Router.isRight( input ) && ( selected == cells[ 10 ] || selected == cells[ 9 ] || selected == cells[ 8 ] ) )
        {
            if( GameState2.player.inventory.items.size > 9 + 3 * scrollRow )
            {
                scrollRow++;
            }
        }
        else if( Router.isRight( input ) )
        {
            ClickHandler.moveBelow( this );
        }

        if( Router.isLeft( input ) && ( selected == cells[ 2 ] || selected == cells[ 3 ] || selected == cells[ 4 ] ) )
        {
            // Scrolling stops at the first page.
            if( scrollRow > 0 )
            {
                scrollRow--;
            }
        }
        else if( Router.isLeft( input ) )
        {
            Advancer.advanceLink( this );
        }
        
        if( Router.isDown( input ) )
        {
            // Moves to the previous linked node and stays put when there is none.
            LinkAdvancer.moveToPrev( this );
        }
        
        if( Router.isUp( input ) )
        {
            KeyHandler.moveAbove( this );
        }
    }
    
    public final void render( Graphics graphics )
    {
        // Nothing is drawn until open has chosen a selection.
        if( selected == null ) return;
        
        super.paint( graphics );
        
        if( selected != null )
        {
            // Node 11 takes the selected node's own Point object, so the highlight sits on it.
            cells[ 11 ].position = selected.position;
        }
        
        // Node 13's arrow is lit only when the list is scrolled; node 12's is lit while items lie
        // past the page, e.g. at scrollRow 1 it needs more than 12 items.
        if( scrollRow > 0 )
        {
            cells[ 13 ].image = buttonImages[0];
        }
        else
        {
            cells[ 13 ].image = buttonImages[2];
        }
        
        if( (scrollRow * 3 + 9 < GameState2.player.inventory.items.size) )
        {
            cells[ 12 ].image = buttonImages[1];
        }
        else
        {
            cells[ 12 ].image = buttonImages[3];
        }

        drawDetails( graphics );
        
        RenderContext.renderer.font = RenderContext.renderer.defaultFont;
        
        RenderContext.renderer.drawTextRight( ScreenScale.scaledPoint(940, 900), "BACK", 0 );
          
        // Empty slots give null and leave only BACK on screen.
        Interactable selectedObj = (Interactable) GameState2.player.inventory.items.get( selected.slot + 3 * scrollRow );
        
        Point startPosition = ScreenScale.scaledPoint(60, 770);
        // Wrap width for the description lines.
        int maxWidth = 128 - startPosition.x - ScreenScale.scaleX( 80 );
        
        if( selectedObj != null )
        {
            if( selectedObj.getCode().compareTo( "GLD" ) != 0 )
            {   
                RenderContext.renderer.drawText( ScreenScale.scaledPoint(60, 900), "DROP", 0 );
                RenderContext.renderer.drawTextCentered( ScreenScale.scaledPoint(500, 900), "INFO", 0 );
            }

            // The type id bits pick both the branch and the cast: e.g. an EquipmentItem of type 4
            // gives 4 & 0x1f0 = 0 and 4 & 0xf = 4, so it is drawn as armour.
            int flags = selectedObj.getId();
            
            int color;

            // Name colour by rarity; anything not listed is black.
            switch( selectedObj.rarity )
            {
                case 2:
                {
                    color = 0x33FF;
                }
                break;
                
                case 3:
                {
                    color = 0xFFFF00;
                }
                break;
                
                case 4:
                {
                    color = 0xFFCC00;
                }
                break;
                
                default:
                {
                    color = 0;
                }
                break;
            }

            // weapon type bits
            if( (flags & 0x1f0) != 0 )
            {
                Weapon weapon = (Weapon) selectedObj;
                
                RenderContext.renderer.drawText( ScreenScale.scaledPoint(60, 830), "DMG", 0 );
                RenderContext.renderer.drawText( ScreenScale.scaledPoint(430, 830), "DUR", 0 );
                RenderContext.renderer.drawText( ScreenScale.scaledPoint(200, 830), "" + weapon.minDamage + "-" + weapon.maxDamage, 0 );
                RenderContext.renderer.drawText( ScreenScale.scaledPoint(570, 830), "" + weapon.durability + "/" + weapon.maxDurability, 0 );
                ScreenScale.scaledPoint(60, 770);
                RenderContext.renderer.drawText( startPosition, weapon.describe(), color, maxWidth );
            }
            // armor type bits
            else if( (flags & 0xf) != 0 )
            {
                EquipmentItem armor = (EquipmentItem) selectedObj;
                
                RenderContext.renderer.drawText( ScreenScale.scaledPoint(60, 830), "AC", 0 );
                RenderContext.renderer.drawText( ScreenScale.scaledPoint(430, 830), "DUR", 0 );
                RenderContext.renderer.drawText( ScreenScale.scaledPoint(200, 830), ""+armor.armorClass, 0 );
                RenderContext.renderer.drawText( ScreenScale.scaledPoint(570, 830), ""+armor.durability+"/"+armor.maxDurability, 0 );
                ScreenScale.scaledPoint(60, 770);
                RenderContext.renderer.drawText( startPosition, armor.describe(), color, maxWidth );
            }
            else
            {
                Spell spellObj = null;
                
                if( selectedObj instanceof Spell )
                {
                    spellObj = (Spell)selectedObj;
                    
                    // Gold shows the inventory's coin count rather than a stack count and stops
                    // drawing there.
                    if( spellObj.data.code.compareTo( "GLD" ) == 0 )
                    {
                        RenderContext.renderer.drawText( ScreenScale.scaledPoint(60, 770), selectedObj.describe()+" - "+GameState2.player.inventory.coins+" pcs", color );

                        return;
                    }

                    // Spells that cannot stack fall through to the plain wrapped description.
                    if( spellObj.data.maxStack == 0 )
                    {
                        spellObj = null;
                    }
                }
                
                if( spellObj != null )
                {
                    RenderContext.renderer.drawText( ScreenScale.scaledPoint(60, 770), spellObj.describe() + " x" + spellObj.count, color );
                }
                else
                {
                    RenderContext.renderer.drawText( startPosition, selectedObj.describe(), color, maxWidth );
                }
            }
        }
    }
}
