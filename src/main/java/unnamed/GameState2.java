/*
 * Holds the game's session state in static fields and drives level loading, per-frame updates,
 * random population of a level and binary save and restore of level entities. The constructor
 * loads the shared item data and must run before createPlayer, initPlayer and loadLevel, which
 * read itemFactory, random and player. loadLevel reads a map and its level info from archive 0
 * through loadOffsets and readResourceBytes. On a fresh load it fills monsterSpawnPoints in
 * placeObjects, uses them in placeMonsters and placeChests, then drops them in clearPlacers.
 * saveLevel and loadLevelEntities share a tagged record stream that ends with -1, and each tag's
 * write and read helpers handle their fields in the same order. A record store keeps one path
 * string between sessions.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import rpg.game.Monster;

public final class GameState2 {
   public static TileMap level = null;
   public static Camera stage = null;
   public static Party player = null;
   public static Viewport viewport = null;
   public static boolean loaded = false;
   public static String levelName;
   public static Profiler profiler;
   public static ItemFactory itemFactory;
   public static Random random;
   public static String currentLevelPath;
   /**
    * Gates both update and render; while it is true the world is neither advanced nor drawn, and
    * the name timer stops too.
    */
   public static boolean paused = false;
   public static String loadingStatus = "preparing";
   /**
    * Width of the red bar in drawLoadingScreen, in the same unscaled units as the bar's x of 100;
    * the constructor and loadLevel raise it step by step up to 800, so a finished load ends the
    * bar at 900.
    */
   public static short loadProgress;
   public static boolean loadFinished;
   /**
    * Reset to 0 by every loadLevel, then set to -1 for levels 4 to 10 and to 1 for level 11.
    */
   public static int backgroundTile;
   /**
    * Milliseconds left to show pendingName; loadLevel sets 2500 and update counts it down.
    */
   public static int timeRemaining;
   public static String pendingName;
   public static String musicTrack;
   public static int backgroundRed;
   public static int backgroundGreen;
   public static int backgroundBlue;
   /**
    * Layer centers of far floor tiles, stored without GameData.tileOffset; it exists only during a
    * fresh loadLevel, from placeObjects until clearPlacers.
    */
   public static ItemList monsterSpawnPoints;
   /**
    * Cells (not positions) whose tile name starts with "/lawa", collected next to the spawn points
    * and cleared with them.
    */
   public static ItemList lavaTiles;
   /**
    * One offset table per archive, indexed like resourcePaths and filled lazily by loadOffsets;
    * each entry is an absolute byte position in its archive.
    */
   public static int[][] fileOffsets;
   /** Item level of the chests of the current level (its maximum monster level). */
   public static int itemLevel = 1;
   private static String[] resourcePaths;

   /**
    * Each step moves loadProgress forward so drawLoadingScreen can show how far the startup has
    * got; itemFactory must exist before DataLoader fills it.
    */
   public GameState2() {
      loadingStatus = "preparing";
      loaded = false;
      paused = false;
      loadingStatus = "game mechanics";
      loadProgress = 0;
      timeRemaining = 0;
      System.out.println("Game mechanics");
      itemFactory = new ItemFactory();
      loadProgress = 10;
      DataLoader.load(itemFactory, "/res/mechanika/game.dat");
      loadProgress = 80;
      random = new Random();
      profiler = new Profiler();
      profiler.addSection("Total");
      profiler.addSection("Render");
      profiler.addSection("Updates");
      profiler.addSection("Animated");
      loadProgress = 140;
   }

   /**
    * Requires a loaded level, because level.dispose() is called before any field is cleared.
    */
   public static void unload() {
      level.dispose();
      level = null;
      stage = null;
      player = null;
      viewport = null;
      levelName = null;
      profiler = null;
      itemFactory = null;
      random = null;
   }

   /**
    * Class 3 uses the /ch2.anim animation and every other class uses /ch1.anim; itemFactory must
    * already be built by the constructor.
    */
   public static void createPlayer(int playerClass) {
      loadingStatus = "creating player";
      if(playerClass == 3) {
         player = new Party("/ch2.anim", "idle1", itemFactory, playerClass);
      } else {
         player = new Party("/ch1.anim", "idle1", itemFactory, playerClass);
      }

      loadProgress = 160;
   }

   /**
    * Must follow createPlayer. Class 3 and class 1 each get their own starting weapon, equipped in
    * slot 64, and their own spells; other classes get nothing class-specific. Every class then
    * gets the TNP item, progress 0 and 100000 coins.
    */
   public static void initPlayer(String playerName) {
      loadingStatus = "player initialization";
      Interactable item;
      if(player.classId == 3) {
         Weapon weapon = new Weapon((WeaponTemplate)ItemFactory.weaponTemplates.get("SSF"));
         player.inventory.addItem(weapon);
         player.inventory.equipItem(weapon, 64);
         item = new Spell((ItemTemplate)ItemFactory.itemTemplates.get("LHP"));
         player.inventory.addItem(item);
         item = new Spell((ItemTemplate)ItemFactory.itemTemplates.get("GMP"));
         player.inventory.addItem(item);
         // Fifteen tasks are added in all; the first (id 1) goes to quick slot 2 and the last (id
         // 4) to quick slot 3.
         Task task = new Task(1, 1);
         player.tasks.add(task);
         player.quickSlots.assignTask(task, 2);
         player.tasks.add(new Task(2, 1));
         player.tasks.add(new Task(3, 1));
         player.tasks.add(new Task(10, 1));
         player.tasks.add(new Task(6, 1));
         player.tasks.add(new Task(7, 1));
         player.tasks.add(new Task(5, 1));
         player.tasks.add(new Task(12, 1));
         player.tasks.add(new Task(9, 1));
         player.tasks.add(new Task(13, 1));
         player.tasks.add(new Task(14, 1));
         player.tasks.add(new Task(15, 1));
         player.tasks.add(new Task(8, 1));
         player.tasks.add(new Task(11, 1));
         task = new Task(4, 1);
         player.tasks.add(task);
         player.quickSlots.assignTask(task, 3);
      } else if(player.classId == 1) {
         Weapon weapon = new Weapon((WeaponTemplate)ItemFactory.weaponTemplates.get("SHS"));
         player.inventory.addItem(weapon);
         player.inventory.equipItem(weapon, 64);
         item = new Spell((ItemTemplate)ItemFactory.itemTemplates.get("LHP"));
         player.inventory.addItem(item);
         item = new Spell((ItemTemplate)ItemFactory.itemTemplates.get("GHP"));
         player.inventory.addItem(item);
         // Class 1 also gets the BCK armor, equipped in slot 32.
         EquipmentItem armor = new EquipmentItem((ItemData)ItemFactory.armorTemplates.get("BCK"));
         player.inventory.addItem(armor);
         player.inventory.equipItem(armor, 32);
      }

      Spell townPortal = new Spell((ItemTemplate)ItemFactory.itemTemplates.get("TNP"));
      player.inventory.addItem(townPortal);
      player.progress = 0;
      player.inventory.coins = 100000;
      // Stats are recalculated after all equipment is added, so the equipped weapon and armor
      // count.
      player.updateStats();
      player.playerName = playerName;
   }

   public static void drawLoadingScreen(Graphics g) {
      // Clears the screen with whatever colour g currently holds, before the title and status text
      // are drawn.
      g.fillRect(0, 0, 128, 160);
      RenderContext.renderer.font = RenderContext.renderer.titleFont;
      Point titlePos = ScreenScale.scaledPoint(500, 300);
      RenderContext.renderer.drawString(titlePos, "LOADING", -1);
      RenderContext.renderer.font = RenderContext.renderer.textFont;
      Point statusPos = ScreenScale.scaledPoint(500, 820);
      RenderContext.renderer.drawString(statusPos, loadingStatus, 0xffffff);
      g.setColor(255, 0, 0);
      // The bar starts at unscaled x 100 and is loadProgress wide, so 140 after the constructor
      // reaches x 240.
      g.fillRect(ScreenScale.scaleX(100), ScreenScale.scaleY(900), ScreenScale.scaleX(loadProgress), ScreenScale.scaleY(20));
   }

   /**
    * Loads the level whose number is the text of name from index 5 on: for example, if that text
    * is "3", the info comes from archive-0 entry 6 and the map from entry 7. Any exception,
    * including a bad number, is printed and the remaining steps are skipped, but loadProgress
    * still ends at 800. fresh decides whether the level is populated randomly.
    */
   public static void loadLevel(String name, int entryPoint, boolean fresh) {
      try {
         String levelSuffix = name.substring(5, name.length());
         backgroundTile = 0;
         int levelNumber = Integer.parseInt(levelSuffix);
         loadProgress = 170;
         Runtime.getRuntime();
         ImageCache2.clear();
         System.gc();
         loadingStatus = "level initialization";
         loadProgress = 240;
         // The old map is released and garbage collected before the new one is read, so both are
         // not held in memory at once.
         if(level != null) {
            level.dispose();
            level = null;
            System.gc();
         }

         loadProgress = 290;
         Cleaner.clean();
         Viewport.clear();
         loadProgress = 320;
         currentLevelPath = name;
         level = SaveManager.readMap(new DataInputStream(getResourceStream(2 * levelNumber + 1, 0)), fresh);
         System.gc();
         loadProgress = 430;
         LevelInfo levelInfo = new LevelInfo(SaveManager.readItemInfo(new DataInputStream(getResourceStream(2 * levelNumber, 0))));
         // Monster definitions are rebuilt for each level, so only those between the level's min
         // and max level stay loaded.
         ItemFactory.monsterDefs.clear();
         itemLevel = levelInfo.maxLevel;
         DataLoader.load(itemFactory, "/res/mechanika/monsters.dat", levelInfo.minLevel, levelInfo.maxLevel);
         loadProgress = 490;
         Enumeration en = ItemFactory.monsterDefs.keys();
         ImageCache2.clear();
         System.out.println("-------------> Loading monsters graphics !!! ");
         // One "/name.anim" path per loaded definition, in the hashtable's enumeration order.
         GameData.monsterAnimPaths = new String[ItemFactory.monsterDefs.size()];
         int i = 0;

         while(en.hasMoreElements()) {
            String string = (String)en.nextElement();
            MonsterTemplate md = (MonsterTemplate)ItemFactory.monsterDefs.get(string);
            GameData.monsterAnimPaths[i] = (new StringBuffer()).append("/").append(md.animName).append(".anim").toString();
            ++i;
         }

         System.out.println("-------------> Loading monsters graphics complete !!! ");
         loadProgress = 550;
         if(levelNumber >= 4 && levelNumber <= 10) {
            backgroundTile = -1;
         }

         if(levelNumber == 11) {
            backgroundTile = 1;
         }

         // At most one step of progress per load: progress grows only when it is below this level
         // number or still 0, and only then is the level's overlay created, disabled at first.
         if(player.progress < levelNumber || player.progress == 0) {
            ++player.progress;
            if(levelInfo.overlayText != null) {
               GameState.overlay = new Overlay(levelInfo.overlayText);
               GameState.overlay.enabled = false;
            }
         }

         loadProgress = 600;
         // Exits at the map's start and end positions, each leading to the destination named in
         // the level info.
         Viewport startViewport = new Viewport(new Layer(level.startPos.x, level.startPos.y), 500, levelInfo.startDestination, 1);
         Viewport endViewport = new Viewport(new Layer(level.endPos.x, level.endPos.y), 500, levelInfo.endDestination, 0);
         // entryPoint 0 places the player at the start of the level and 1 at the end; any other
         // value leaves the player where it already is.
         if(entryPoint == 0) {
            placeEntity(player, startViewport.spawnPoint);
         } else if(entryPoint == 1) {
            placeEntity(player, endViewport.spawnPoint);
         }

         loadProgress = 650;
         // placeObjects must run first, because the monster and chest placers draw from the spawn
         // points it collects; highlightReachable starts from player.cell, so the player should
         // have been placed above.
         if(fresh) {
            placeObjects(level);
            placeMonsters(levelInfo.minMonsters, levelInfo.maxMonsters, levelInfo.minLevel, levelInfo.maxLevel);
            placeChests(levelInfo.minChests, levelInfo.maxChests, levelInfo.minItems, levelInfo.maxItems);
            clearPlacers();
            level.highlightReachable(player.cell, 0, true, true);
         }

         loadProgress = 700;
         stage = null;
         // The camera follows the player and is replaced on every load so it never refers to the
         // old map.
         stage = new Camera(new Point(0, 0), player);
         viewport = null;
         levelName = name;
         // the level name is shown over the play field for a while (GameState.render)
         pendingName = name;
         timeRemaining = 2500;
         stage.update();
         // Each level band picks a random music track and its own clear colour (red, green, blue);
         // levels outside 1..15 keep the previous values.
         if(levelNumber >= 1 && levelNumber <= 3) {
            musicTrack = SpawnGroups.earlyTracks[nextRandom(SpawnGroups.earlyTracks.length)];
            backgroundRed = 34;
            backgroundGreen = 49;
            backgroundBlue = 19;
         } else if(levelNumber >= 4 && levelNumber <= 7) {
            musicTrack = SpawnGroups.midTracks[nextRandom(SpawnGroups.midTracks.length)];
            backgroundRed = 40;
            backgroundGreen = 33;
            backgroundBlue = 26;
         } else if(levelNumber >= 8 && levelNumber <= 11) {
            musicTrack = SpawnGroups.lateTracks[nextRandom(SpawnGroups.lateTracks.length)];
            backgroundRed = 50;
            backgroundGreen = 47;
            backgroundBlue = 52;
         } else if(levelNumber >= 12 && levelNumber <= 14) {
            musicTrack = SpawnGroups.endTracks[nextRandom(SpawnGroups.endTracks.length)];
            backgroundRed = 55;
            backgroundGreen = 20;
            backgroundBlue = 8;
         } else if(levelNumber == 15) {
            musicTrack = SpawnGroups.bossTrack;
            backgroundRed = 55;
            backgroundGreen = 20;
            backgroundBlue = 8;
         }

         loadProgress = 750;
         // Level 0 sets no music track, so nothing is played for it.
         if(levelNumber != 0) {
            MusicPlayer.play(musicTrack, -1);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      System.gc();
      loadProgress = 800;
   }

   /**
    * Advances the level by frameTime milliseconds, then recentres the camera and finds the
    * viewport the player now stands in.
    */
   public static void update(long frameTime) {
      if(!paused) {
         level.updateEntities(frameTime);
         stage.update();
         viewport = Viewport.find(player.position);
         // When free memory runs low, distant looted chests are dropped to reclaim space.
         if(Runtime.getRuntime().freeMemory() < 15000L) {
            level.removeFarExpiredChests();
         }

         // The timer stops once it goes below zero; for example 2500 with 40 ms frames reaches 20
         // after 62 frames and -20 on the next one.
         if(timeRemaining >= 0) {
            timeRemaining = (int)(timeRemaining - frameTime);
         }
      }

   }

   public static void render(Graphics g) {
      if(!paused) {
         level.paint(g);
      }

   }

   /**
    * Opens an exit to town at the player's feet (the town portal item); -6 there goes to town.
    */
   public static void openTownPortal() {
      new Viewport(new Layer(player.position.x, player.position.y), 500, "town", 0);
   }

   /**
    * The entity is added to or moved within the current level map, which must be loaded.
    */
   public static void placeEntity(Entity ent, Layer pos) {
      level.moveEntity(ent, pos);
   }

   public static void removeEntity(Entity ent) {
      TileMap.detachEntity(ent);
   }

   /**
    * A tile is a spawn point when its name contains "kafel" and the squared distance from its
    * offset center to the map start is over 30000, about 173 units. For example, dx 120 and dy 130
    * give 14400 + 16900 = 31300, so that tile counts.
    */
   private static void placeObjects(TileMap map) {
      try {
         monsterSpawnPoints = new ItemList();
         lavaTiles = new ItemList();

         for(int x = 0; x < map.width; ++x) {
            for(int y = 0; y < map.height; ++y) {
               if(map.tiles[x][y] != null && map.tiles[x][y].tileIndex != -1) {
                  if(GameData.tileNames[map.tiles[x][y].tileIndex].indexOf("kafel") != -1) {
                     Layer center = TileMap.tileCenter(x, y);
                     int cdx = Math.abs(center.x + GameData.tileOffset.x - map.startPos.x);
                     int cdy = Math.abs(center.y + GameData.tileOffset.y - map.startPos.y);
                     int cd2 = cdx * cdx + cdy * cdy;
                     // only floor tiles far enough from the start become spawn points
                     if(cd2 > 30000) {
                        monsterSpawnPoints.add(center);
                     }
                  } else if(GameData.tileNames[map.tiles[x][y].tileIndex].startsWith("/lawa")) {
                     lavaTiles.add(map.tiles[x][y]);
                  }
               }
            }
         }
      } catch (Exception ex) {
         ExceptionLogger.logException(ex);
         System.out.println(" in ObjectsPlacer constructor");
      }

   }

   private static void clearPlacers() {
      monsterSpawnPoints = null;
      lavaTiles = null;
   }

   /**
    * Builds a monster of the given tier at center and copies the template's seed and level range,
    * so saveMonster can later write the monster with enough data to rebuild it.
    */
   private static boolean tryPlaceMonster(Layer center, int tier, Monster tmpl) {
      Monster obj = new Monster(center, "idle1", itemFactory, tmpl.template, tier);
      obj.seed = tmpl.seed;
      obj.minLevel = tmpl.minLevel;
      obj.maxLevel = tmpl.maxLevel;

      int i;
      // move around the center until a free position is found, at most 36 tries
      for(i = 0; ObjectUpdater.isBlocked(obj) && i < 36; ++i) {
         // Each retry moves to a point 20 units from center at angle 10*i radians; mover keeps
         // eight times the position, so x 300 gives 2400.
         Layer newpos = new Layer((int)(center.x + 20.0D * Math.cos(10 * i)), (int)(center.y + 20.0D * Math.sin(10 * i)));
         obj.position.x = newpos.x;
         obj.position.y = newpos.y;
         obj.mover.x = (short)(newpos.x << 3);
         obj.mover.y = (short)(newpos.y << 3);
      }

      // After 36 tries the monster is taken off the map again and false is returned.
      if(i == 36) {
         removeEntity(obj);
         return false;
      } else {
         return true;
      }
   }

   /**
    * Places one or two monsters, chosen by nextRandom(2) + 1, and returns groupType, or -1 for an
    * unknown type without placing any. Types 12 and 13 lead with one monster of their own tier and
    * fill the rest with tier 11. Type 14 always places three: one of tier 14 and two of tier 15.
    * The return value does not show whether the placements succeeded.
    */
   private static int spawnMonsterGroup(Layer center, int groupType, Monster monsterTypeTmpl) {
      int monsterCount = nextRandom(2) + 1;
      if(groupType == 11) {
         for(int i = 0; i < monsterCount; ++i) {
            tryPlaceMonster(center, 11, monsterTypeTmpl);
         }

         return 11;
      } else if(groupType == 12) {
         tryPlaceMonster(center, 12, monsterTypeTmpl);

         for(int i = 1; i < monsterCount; ++i) {
            tryPlaceMonster(center, 11, monsterTypeTmpl);
         }

         return 12;
      } else if(groupType == 13) {
         tryPlaceMonster(center, 13, monsterTypeTmpl);

         for(int i = 1; i < monsterCount; ++i) {
            tryPlaceMonster(center, 11, monsterTypeTmpl);
         }

         return 13;
      } else if(groupType == 14) {
         tryPlaceMonster(center, 14, monsterTypeTmpl);
         tryPlaceMonster(center, 15, monsterTypeTmpl);
         tryPlaceMonster(center, 15, monsterTypeTmpl);

         for(int i = 3; i < monsterCount; ++i) {
            tryPlaceMonster(center, 11, monsterTypeTmpl);
         }

         return 14;
      } else {
         return -1;
      }
   }

   /**
    * The group template is built with 11 in the level argument position of createMonsterByName.
    */
   public static int spawnMonsterByName(Layer center, String monsterName, int groupType) {
      ItemFactory.monsterDefs.get(monsterName);
      Monster monsterTypeTmpl = ItemFactory.createMonsterByName(monsterName, 11, center, itemFactory);
      return spawnMonsterGroup(center, groupType, monsterTypeTmpl);
   }

   public static int spawnRandomMonster(Layer center, int minLevel, int maxLevel) {
      nextRandom(2);
      Monster monsterTypeTmpl = GameState2.itemFactory.spawnMonster(minLevel, maxLevel, "/fallen.anim", center, GameState2.itemFactory);
      // chance is 0 to 99: 0 to 80 (81%) makes group 11, 81 to 90 (10%) group 12, 91 to 96 (6%)
      // group 13 and 97 to 99 (3%) group 14.
      int chance = nextRandom(100);
      return chance <= 80?spawnMonsterGroup(center, 11, monsterTypeTmpl):(chance <= 90?spawnMonsterGroup(center, 12, monsterTypeTmpl):(chance <= 96?spawnMonsterGroup(center, 13, monsterTypeTmpl):(chance <= 100?spawnMonsterGroup(center, 14, monsterTypeTmpl):0)));
   }

   private static void placeMonsters(int minCount, int maxCount, int minLevel, int maxLevel) {
      // The count ranges from minCount up to maxCount - 1, and maxCount must be larger than
      // minCount because Random.nextInt needs a positive bound; for example 5 and 9 give 5 to 8
      // groups.
      int totalCount = minCount + nextRandom(maxCount - minCount);

      for(int i = 0; i < totalCount; ++i) {
         placeMonsterGroup(minLevel, maxLevel);
      }

   }

   /**
    * Spawn points are stored without the tile offset, so it is added here. The chosen point is
    * then removed, so no two groups share a point. When the list is empty, nextRandom(0) throws,
    * and the error is logged. Always returns 0.
    */
   private static int placeMonsterGroup(int minLevel, int maxLevel) {
      try {
         int pointIndex = nextRandom(monsterSpawnPoints.size);
         Layer center = (Layer)monsterSpawnPoints.get(pointIndex);
         Layer pos = new Layer(center.x + GameData.tileOffset.x, center.y + GameData.tileOffset.y);
         new PlacedEntity(pos, minLevel, maxLevel);
         monsterSpawnPoints.removeAt(pointIndex);
      } catch (Exception ex) {
         ExceptionLogger.logException(ex);
         System.out.println(" in placeMonstersGroup");
      }

      return 0;
   }

   /**
    * A chest that landed on a blocked spot is retried by undoing the loop step, so the loop ends
    * only once totalCount chests have been placed.
    */
   private static void placeChests(int minCount, int maxCount, int minItemsCount, int maxItemsCount) {
      System.out.println((new StringBuffer()).append(maxCount).append(" ").append(minCount).toString());
      int totalCount = minCount + nextRandom(maxCount - minCount);

      for(int i = 0; i < totalCount; ++i) {
         if(!placeChest(minItemsCount, maxItemsCount)) {
            --i;
         }
      }

   }

   /**
    * Returns true when there are no spawn points left, which ends placeChests' retries. Chests
    * reuse the spawn points left by the monster groups without removing them and add a random
    * jitter instead of the tile offset. A blocked chest is removed and false returned. Exceptions
    * are logged and still count as placed.
    */
   private static boolean placeChest(int minItemsCount, int maxItemsCount) {
      if(monsterSpawnPoints.size != 0) {
         try {
            // Item count ranges from minItemsCount to maxItemsCount - 1.
            int itemCount = minItemsCount + nextRandom(maxItemsCount - minItemsCount);
            int pointIndex = nextRandom(monsterSpawnPoints.size);
            Layer center = (Layer)monsterSpawnPoints.get(pointIndex);
            Layer pos = new Layer(center.x + nextRandom(GameData.chestJitter.x), center.y + nextRandom(GameData.chestJitter.y));
            Chest chest = new Chest("/chest.anim", itemFactory, itemCount, pos);
            if(ObjectUpdater.isBlocked(chest)) {
               removeEntity(chest);
               return false;
            }
         } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            System.out.println(" in placeChest");
         }

         return true;
      } else {
         return true;
      }
   }

   /**
    * Type 0 gives a small emitter with one sprite; type 1 gives a larger one with three sprites,
    * raised by a 144 offset. Any other type returns null.
    */
   public static Entity createParticles(int type) {
      switch(type) {
      case 0:
         String[] sc = new String[]{"/particle3"};
         Cleaner c = new Cleaner(4, sc, 3, 1000);
         c.emitRate = 16;
         c.angle = -90;
         c.count = 3;
         return c;
      case 1:
         String[] sc2 = new String[]{"/particle", "/particle2", "/particle3"};
         Cleaner c2 = new Cleaner(2, sc2, 1, 1500);
         c2.offset = new Point(0, 144);
         c2.emitRate = 96;
         c2.angle = -90;
         c2.count = 15;
         return c2;
      default:
         return null;
      }
   }

   /**
    * Walks every cell column by column and writes each entity as an int tag followed by that tag's
    * fields, then writes -1 as the end mark. Tags are 0 for an Interactable item, 1 chest, 2 spawn
    * point, 3 monster and 4 message. Entities matching no tag are skipped. IO errors are printed
    * and leave the stream cut short.
    */
   public static final void saveLevel(DataOutputStream os, TileMap tmap) {
      try {
         Cell c = null;

         for(int x = 0; x < tmap.width; ++x) {
            for(int y = 0; y < tmap.height; ++y) {
               if((c = tmap.tiles[x][y]) != null && c.entities != null) {
                  c.entities.rewind();

                  while(true) {
                     Entity node;
                     if((node = (Entity)c.entities.next()) != null) {
                        if(node instanceof Interactable) {
                           os.writeInt(0);
                           ItemFactory.writeItem((Interactable)node, os);
                           os.writeInt(node.position.x);
                           os.writeInt(node.position.y);
                        } else if(node instanceof Chest) {
                           os.writeInt(1);
                           saveChest(os, (Chest)node);
                        } else if(node instanceof PlacedEntity) {
                           os.writeInt(2);
                           saveSpawnPoint(os, (PlacedEntity)node);
                        } else if(node instanceof Monster && ((Monster)node).state != 3 && ((Monster)node).state != 4) {
                           os.writeInt(3);
                           saveMonster(os, (Monster)node);
                        }

                        // This test is outside the else chain, so it runs for every entity,
                        // whichever tag was written before.
                        if(node instanceof Message) {
                           os.writeInt(4);
                           saveMessage(os, (Message)node);
                        }
                     }

                     if(!c.entities.hasNext()) {
                        break;
                     }
                  }
               }
            }
         }

         os.writeInt(-1);
      } catch (IOException ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Reads tags until -1, in the layout saveLevel writes. An unknown tag reads no more fields and
    * moves on to the next int.
    */
   public static final void loadLevelEntities(DataInputStream is) {
      try {
         int type = 0;

         while((type = is.readInt()) != -1) {
            if(type == 0) {
               Interactable item = itemFactory.readItem(is);
               placeEntity(item, new Layer(is.readInt(), is.readInt()));
               // Restored items come back resting: not solid, not flying, phase 1 and not moving.
               item.solid = false;
               item.flying = false;
               item.phase = 1;
               item.velocity.set(0, 0);
            } else if(type == 1) {
               loadChest(is);
            } else if(type == 2) {
               readSpawnPoint(is);
            } else if(type == 3) {
               readMonster(is);
            } else if(type == 4) {
               readMessage(is);
            }
         }
      } catch (IOException ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Layout: a false flag, id, x, y, opened, looted and the name of the current animation clip;
    * loadChest reads them in this order.
    */
   private static void saveChest(DataOutputStream os, Chest chest) {
      try {
         os.writeBoolean(false);
         os.writeInt(chest.id);
         os.writeInt(chest.position.x);
         os.writeInt(chest.position.y);
         os.writeBoolean(chest.opened);
         os.writeBoolean(chest.looted);
         os.writeUTF(chest.animation.current.clip.name);
      } catch (IOException ex) {
         ex.printStackTrace();
      }

   }

   private static void loadChest(DataInputStream is) {
      try {
         // The leading flag is read only to skip it.
         is.readBoolean();
         Chest chest = new Chest("/chest.anim", itemFactory, is.readInt(), new Layer(is.readInt(), is.readInt()));
         chest.opened = is.readBoolean();
         chest.looted = is.readBoolean();
         String animName = is.readUTF();
         // The saved clip is replayed from frame 1, and an "open" clip marks the chest as no
         // longer closed.
         chest.animation.play(animName, 0);
         chest.animation.setFrame(1);
         if(chest.animation.current.clip.name.compareTo("open") == 0) {
            chest.closed = false;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   private static void saveSpawnPoint(DataOutputStream os, PlacedEntity pe) {
      try {
         os.writeInt(pe.position.x);
         os.writeInt(pe.position.y);
         os.writeInt(pe.minLevel);
         os.writeInt(pe.maxLevel);
      } catch (IOException ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Java evaluates arguments left to right, so the reads follow the written order of x, y, min
    * level, max level. Returns null on an IO error.
    */
   private static PlacedEntity readSpawnPoint(DataInputStream is) {
      try {
         Layer position = new Layer(is.readInt(), is.readInt());
         return new PlacedEntity(position, is.readInt(), is.readInt());
      } catch (IOException ex) {
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Layout: x, y, text as UTF and duration; readMessage reads the same order.
    */
   private static void saveMessage(DataOutputStream os, Message message) {
      try {
         os.writeInt(message.position.x);
         os.writeInt(message.position.y);
         os.writeUTF(message.text);
         os.writeInt(message.duration);
      } catch (IOException ex) {
         ex.printStackTrace();
      }

   }

   private static Message readMessage(DataInputStream is) {
      try {
         Layer position = new Layer(is.readInt(), is.readInt());
         return new Message(position, is.readUTF(), is.readInt());
      } catch (IOException ex) {
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Writes a 1 before the record, then a kind byte: 0 for a seeded monster, 1 for one saved by
    * definition name. Nothing is written for states 3 and 4, and any exception is dropped without
    * a trace.
    */
   private static void saveMonster(DataOutputStream os, Monster monster) {
      try {
         if(monster.state != 3 && monster.state != 4) {
            os.writeByte(1);
            // A seed of -1 means the monster is saved by its definition name; otherwise it is saved
            // by min level, max level, position, level and seed so it can be rebuilt the same way.
            if(monster.seed != -1L) {
               os.writeByte(0);
               os.writeInt(monster.minLevel);
               os.writeInt(monster.maxLevel);
               os.writeInt(monster.position.x);
               os.writeInt(monster.position.y);
               os.writeInt(monster.level);
               os.writeLong(monster.seed);
            } else {
               os.writeByte(1);
               os.writeUTF(monster.template.name);
               os.writeInt(monster.level);
               os.writeInt(monster.position.x);
               os.writeInt(monster.position.y);
            }

            os.writeShort(monster.tier);
         }
      } catch (Exception ex) {
      }

   }

   /**
    * Returns null when the leading byte is not 1, in which case nothing else is read, and also on
    * an IO error.
    */
   private static Monster readMonster(DataInputStream is) {
      Monster m = null;
      try {
         byte present = is.readByte();
         if(present == 1) {
            byte kind = is.readByte();
            if(kind == 0) {
               // Arguments are evaluated left to right, which matches the write order: min
               // level, max level, x, y, level, seed.
               m = ItemFactory.pickMonsterInRangeWithLevel(is.readInt(), is.readInt(), new Layer(is.readInt(), is.readInt()), itemFactory, is.readInt(), is.readLong());
            } else {
               m = ItemFactory.createMonsterByName(is.readUTF(), is.readInt(), new Layer(is.readInt(), is.readInt()), itemFactory);
            }

            // The tier short follows both kinds of record, as saveMonster writes it after either
            // branch.
            m.setTier(is.readShort());
         }
      } catch (IOException ex) {
         ex.printStackTrace();
      }

      return m;
   }

   /**
    * Returns 0 to maxvalue - 1; maxvalue must be positive, and random exists only between the
    * constructor and unload.
    */
   public static int nextRandom(int maxvalue) {
      return random.nextInt(maxvalue);
   }

   /**
    * The "ginfo" store holds at most one record: the first save adds it and later saves overwrite
    * the first record the enumeration returns.
    */
   public static void saveGameInfo(String path) {
      try {
         RecordStore rs = null;
         rs = RecordStore.openRecordStore("ginfo", true);
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream daos = new DataOutputStream(baos);
         daos.writeUTF(path);

         byte[] bytes = baos.toByteArray();
         if(rs.getNumRecords() == 0) {
            rs.addRecord(bytes, 0, bytes.length);
         } else {
            rs.setRecord(rs.enumerateRecords(null, null, false).nextRecordId(), bytes, 0, bytes.length);
         }

         baos.reset();
         baos.close();
         daos.close();
         rs.closeRecordStore();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Returns the stored path, or null when the store is empty, when reading fails or when the
    * stored text is "null".
    */
   public static String loadGameInfo() {
      try {
         RecordStore rs = null;
         rs = RecordStore.openRecordStore("ginfo", true);
         RecordEnumeration records = rs.enumerateRecords(null, null, false);
         if(rs.getNumRecords() != 0) {
            ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(records.nextRecordId()));
            DataInputStream dais = new DataInputStream(bais);
            String path = dais.readUTF();
            bais.close();
            dais.close();
            rs.closeRecordStore();
            if(path.compareTo("null") == 0) {
               path = null;
            }

            return path;
         }

         rs.closeRecordStore();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return null;
   }

   /**
    * Archive layout: an int count, then count int offsets measured from the end of that header,
    * then the data. The table is built only the first time each archive is used.
    */
   private static void loadOffsets(int archive) {
      try {
         ResourceLoader loader = new ResourceLoader();
         if(fileOffsets[archive] == null) {
            DataInputStream is = null;
            is = new DataInputStream(loader.getClass().getResourceAsStream(resourcePaths[archive]));
            int count = is.readInt();
            fileOffsets[archive] = new int[count];
            int i = 0;
            int subtract = 0;
            // stored offsets are relative to the end of the header (count + offset table)
            subtract = count * 4 + 4;

            for(i = 0; i < count; ++i) {
               int offset = is.readInt();
               fileOffsets[archive][i] = offset + subtract;
            }

            is.close();
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Reads the whole entry into memory and returns it as a stream.
    */
   private static InputStream getResourceStream(int key, int archive) {
      System.gc();
      loadOffsets(archive);
      byte[] resourceData = readResourceBytes(key, archive);
      ByteArrayInputStream ms = new ByteArrayInputStream(resourceData);
      System.gc();
      return ms;
   }

   /**
    * Reopens the archive, skips to the entry's absolute offset and reads up to the next entry's
    * offset. key must be below count - 1, because the length needs entry key + 1. On any exception
    * the array made last is returned: the one-byte array, or the sized one, which may be only
    * partly filled.
    */
   private static byte[] readResourceBytes(int key, int archive) {
      System.gc();
      loadOffsets(archive);
      ResourceLoader loader = new ResourceLoader();
      byte[] b = new byte[1];

      try {
         System.gc();
         DataInputStream is = null;
         is = new DataInputStream(loader.getClass().getResourceAsStream(resourcePaths[archive]));
         int length = fileOffsets[archive][key + 1] - fileOffsets[archive][key];
         int offset = fileOffsets[archive][key];
         b = new byte[length];
         is.skipBytes(offset);
         is.readFully(b);
         is.close();
         System.gc();
      } catch (Exception ex) {
      }

      return b;
   }

   /**
    * Decodes the entry's bytes as an image; returns null and prints the error when decoding fails.
    */
   public static Image loadImage(int key, int archive) {
      System.gc();
      loadOffsets(archive);
      Image img = null;

      try {
         byte[] ba = readResourceBytes(key, archive);
         img = Image.createImage(ba, 0, ba.length);
      } catch (Exception ex) {
         System.out.println((new StringBuffer()).append("BamFS createImage error:").append(ex.toString()).toString());
      }

      System.gc();
      return img;
   }

   static {
      // Five offset slots, one for each archive path, in the same order as resourcePaths.
      fileOffsets = new int[5][];
      resourcePaths = new String[]{"/levels/level_data.bfs", "/items/items.bfs", "/obiekty/objects.bfs", "/others.bfs", "/las/las.bfs"};
   }
}
