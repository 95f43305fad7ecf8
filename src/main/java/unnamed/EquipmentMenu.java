/*
 * Lists the player's equipped items as a menu scene. Nodes and images come from a layout file,
 * each item node's id is the key of an inventory slot, and the selected node decides what paint
 * describes and what each key does. Screen changes go through owner: key -7 puts previousScreen
 * back into owner.scene, while detail, belt-edit and empty-slot screens are handed over through
 * owner.nextScene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipmentMenu extends Scene {

   public PlayerMenuState owner;
   /**
    * Never assigned in this class; key -7 makes it owner.scene.
    */
   public Scene previousScreen;
   /** The page nodes (Scene.cells) and image paths (Scene.images) as the layout file gives them. */
   public UiNode[] elements;
   /**
    * Indexes 0 and 1 hold the belt's on and off images; index 12, from the layout, is the fallback
    * item icon.
    */
   public String[] imagePaths;

   // Draws the icon of every equipped item into its slot
   private final void drawItemIcons(Graphics graphics) {
      // Nodes 2 to 10 are item slots; node 11, the belt, gets no icon.
      for(int slot = 2; slot < 11; ++slot) {
         Integer slotId = new Integer(this.elements[slot].id);
         Interactable item;
         if((item = (Interactable)GameState2.player.inventory.slots.get(slotId)) != null) {
            Image icon;
            // The path takes the item name from index 7 on, so each equipped item's name needs at
            // least seven characters.
            if((icon = (Image)ImageCache2.loadImage("/items/menu_" + item.name.substring(7) + ".png", true).image) != null) {
               try {
                  ScreenScale.scaledPoint(100, 80);
                  graphics.drawImage(icon, this.elements[slot].position.x + 1, this.elements[slot].position.y + 1, 0);
               } catch (Exception e) {
                  // Errors are logged per slot so the remaining icons still draw.
                  ExceptionLogger.logExceptionIn(e, this);
               }
            } else {
               try {
                  graphics.drawImage((Image)ImageCache2.loadImage(this.imagePaths[12], true).image, this.elements[slot].position.x + 1, this.elements[slot].position.y + 1, 0);
               } catch (Exception e) {
                  ExceptionLogger.logExceptionIn(e, this);
               }
            }
         }
      }
   }

   public EquipmentMenu(PlayerMenuState owner) {
      this.owner = owner;
   }

   public final void init() {
      // The flag is cleared first, so the notice appears only once.
      if(GameState2.player.stats.showEquipmentOverlay) {
         GameState2.player.stats.showEquipmentOverlay = false;
         PlayerMenuState.overlay = new Overlay(Fonts.equipmentNotice);
      }

      this.imagePaths = new String[2];
      this.imagePaths[0] = "/menusystem/equipment/belt_on.png";
      this.imagePaths[1] = "/menusystem/equipment/belt_off.png";
      this.loadConfiguration("/menuConfiguration/equipmentMenu.txt");
      // The menu opens on the first item slot; paint reads nodes up to index 14, so the layout
      // must supply at least fifteen.
      this.selected = this.elements[2];
   }

   public final void reset() {
   }

   /**
    * Loads the layout after the image paths set so far; the file appends the rest.
    */
   private void loadConfiguration(String path) {
      // loadLayout works on the inherited images and cells fields, so this class's arrays are
      // swapped in and then copied back.
      images = imagePaths;
      loadLayout(path);
      imagePaths = images;
      elements = cells;
   }

   public final void start() {
      init();
   }

   public final void handleKey(int key, Router router) {
      handleInput(key, router);
   }

   public final void draw(Graphics graphics) {
      paint(graphics);
   }

   public final void handleInput(int key, Router router) {
      Interactable item;
      ItemDetailScreen detailScreen;
      // Key -7 matches the BACK label drawn at the bottom right.
      if(key == -7) {
         ImageCache2.clear();
         this.owner.scene = this.previousScreen;
      }

      // Fire on a filled item slot opens its details, returning to the current scene; fire on an
      // empty slot does nothing.
      if(Router.isFire(key) && this.selected != this.elements[11]) {
         Integer slotId = new Integer(this.selected.id);
         if((item = (Interactable)GameState2.player.inventory.slots.get(slotId)) != null) {
            ImageCache2.clear();
            (detailScreen = new ItemDetailScreen(this.owner)).item = item;
            detailScreen.returnScene = this.owner.scene;
            this.owner.nextScene = detailScreen;
         }
      }

      if(Router.isFire(key) && this.selected == this.elements[11]) {
         ImageCache2.clear();
         BeltEditScreen beltScreen;
         (beltScreen = new BeltEditScreen(this.owner)).returnScene = this.owner.scene;
         this.owner.nextScene = beltScreen;
      }

      EmptySlotScreen emptySlotScreen;
      // Key -6 matches the left label: TAKE OFF unequips and recomputes stats, and PUT ON opens an
      // EmptySlotScreen for this slot with its first entry selected.
      if(key == -6 && this.selected != this.elements[11]) {
         Integer slotId = new Integer(this.selected.id);
         if((item = (Interactable)GameState2.player.inventory.slots.get(slotId)) != null) {
            GameState2.player.inventory.unequipSlot(this.selected.id);
            GameState2.player.updateStats();
         } else {
            ImageCache2.clear();
            (emptySlotScreen = new EmptySlotScreen(this.owner)).slot = this.selected.id;
            emptySlotScreen.selectedIndex = 0;
            emptySlotScreen.returnScene = this.owner.scene;
            emptySlotScreen.loadItems();
            this.owner.nextScene = emptySlotScreen;
         }
      }

      // Direction keys only move the selection, through helpers given this scene, and are ignored
      // while nothing is selected.
      if(this.selected != null) {
         if(Router.isLeft(key)) {
            ClickHandler.moveBelow(this);
         }

         if(Router.isRight(key)) {
            Advancer.advanceLink(this);
         }

         if(Router.isDown(key)) {
            LinkAdvancer.moveToPrev(this);
         }

         if(Router.isUp(key)) {
            KeyHandler.moveAbove(this);
         }
      }

   }

   public final void paint(Graphics graphics) {
      if(this.selected != null) {
         super.paint(graphics);
         RenderContext.renderer.font = RenderContext.renderer.defaultFont;
         Integer slotId = new Integer(this.selected.id);
         Interactable item = (Interactable)GameState2.player.inventory.slots.get(slotId);
         // The wrap width is 128 less the text's scaled left edge and a scaled margin of 80.
         int textWidth = 128 - ScreenScale.scaledPoint(60, 770).x - ScreenScale.scaleX(80);
         if(item != null && this.selected != this.elements[11]) {
            int typeFlags = item.getId();
            int color;
            // Rarity 2 gives blue, 3 yellow, 4 orange-yellow, and any other value black.
            switch(item.rarity) {
            case 2:
               color = 0x33FF;
               break;
            case 3:
               color = 0xFFFF00;
               break;
            case 4:
               color = 0xFFCC00;
               break;
            default:
               color = 0;
            }

            // Any bit of 0x1f0 in the id marks a weapon and any bit of 0xf armour; weapon is
            // tested first, so id 0x12 shows damage, and each cast relies on the id matching the
            // object's class.
            if((typeFlags & 0x1f0) != 0) {
               Weapon weapon = (Weapon)item;
               RenderContext.renderer.drawText(ScreenScale.scaledPoint(60, 830), "DMG", 0);
               RenderContext.renderer.drawText(ScreenScale.scaledPoint(430, 830), "DUR", 0);
               RenderContext.renderer.drawText(ScreenScale.scaledPoint(200, 830), "" + weapon.minDamage + "-" + weapon.maxDamage, 0);
               RenderContext.renderer.drawText(ScreenScale.scaledPoint(570, 830), "" + weapon.durability + "/" + weapon.maxDurability, 0);
               RenderContext.renderer.drawWrappedText(ScreenScale.scaledPoint(60, 770), weapon.describe(), color, textWidth);
            } else if((typeFlags & 0xf) != 0) {
               EquipmentItem armor = (EquipmentItem)item;
               RenderContext.renderer.drawText(ScreenScale.scaledPoint(60, 830), "AC", 0);
               RenderContext.renderer.drawText(ScreenScale.scaledPoint(430, 830), "DUR", 0);
               RenderContext.renderer.drawText(ScreenScale.scaledPoint(200, 830), "" + armor.armorClass, 0);
               RenderContext.renderer.drawText(ScreenScale.scaledPoint(570, 830), "" + armor.durability + "/" + armor.maxDurability, 0);
               RenderContext.renderer.drawWrappedText(ScreenScale.scaledPoint(60, 770), armor.describe(), color, textWidth);
            } else {
               RenderContext.renderer.drawWrappedText(ScreenScale.scaledPoint(60, 770), item.describe(), color, textWidth);
            }
         }

         // These labels mirror handleInput: BACK always, PUT ON for an empty slot, TAKE OFF and
         // INFO for a filled one, and EDIT on the belt.
         RenderContext.renderer.drawTextRight(ScreenScale.scaledPoint(940, 900), "BACK", 0);
         if(this.selected != this.elements[11]) {
            if(item == null) {
               RenderContext.renderer.drawText(ScreenScale.scaledPoint(60, 770), "Empty.", 0x201921);
               RenderContext.renderer.drawText(ScreenScale.scaledPoint(60, 900), "PUT ON", 0);
            } else {
               RenderContext.renderer.drawText(ScreenScale.scaledPoint(60, 900), "TAKE OFF", 0);
               RenderContext.renderer.drawTextCentered(ScreenScale.scaledPoint(500, 900), "INFO", 0);
            }
         } else {
            RenderContext.renderer.drawTextInBox(ScreenScale.scaledPoint(60, 770), "Belt slots", 0x201921, 166, 12);
            RenderContext.renderer.drawTextCentered(ScreenScale.scaledPoint(500, 900), "EDIT", 0);
         }

         if(this.selected != null) {
            // Node 14 marks the selection: it is hidden on the belt, which shows its on image
            // instead, and otherwise shares the selected node's Point object so it sits on that
            // node.
            if(this.selected == this.elements[11]) {
               this.elements[14].visible = false;
               this.elements[11].image = this.imagePaths[0];
            } else {
               this.elements[14].visible = true;
               this.elements[11].image = this.imagePaths[1];
               this.elements[14].position = this.selected.position;
            }
         }

         // Icons go last, above the scene and the marker.
         this.drawItemIcons(graphics);
      }

   }
}
