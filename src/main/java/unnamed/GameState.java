/*
 * Runs the in-game play screen. The constructor builds the world, the trig table and the HUD,
 * printing how much free memory that used. Keys and polled input either act on the player at once
 * or only set request flags. Later, update consumes those flags after the world and HUD have
 * advanced, and switches to a PlayerMenuState in the matching mode. Render draws the background,
 * then the world clipped above the HUD bar, then the HUD, the level name and any overlay. A
 * non-null static overlay takes over key handling and suspends polling and updates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameState extends BaseState{

	/**
	 * Set by onKey and cleared in update, so menu switches happen inside update and never in the
	 * key handler itself.
	 */
	private boolean playerMenuRequested;
	private boolean mapRequested;
	private boolean townRequested;
	private boolean reloadRequested;
	private boolean endRequested;

	public Hud hud;
	/**
	 * Static, so every holder of the class sees the same overlay. While it is non-null, keys go to
	 * it, and update returns at once until it reports finished.
	 */
	public static Overlay overlay;
	public GameState2 world;

	public GameState(String name,Router router){
		super(name,router);

		// Collecting garbage before reading freeMemory makes the printed difference reflect what
		// construction consumed; a negative figure means memory was used.
		System.gc();

		Runtime rt=Runtime.getRuntime();
		long free=rt.freeMemory();

		world=new GameState2();
		// Built only for what its constructor does; the instance itself is discarded.
		new TrigTable();   //initialize trig table
		hud=new Hud();

		// The field is static, so it is reset here to keep an overlay from an earlier game from
		// carrying over.
		overlay=null;

		System.gc();

		System.out.println("initialize "+(rt.freeMemory()-free));

		playerMenuRequested=false;
		townRequested=false;
		reloadRequested=false;
		endRequested=false;
		mapRequested=false;

	}

	public final boolean onEnter(Object data){



		// Any menu state left behind is dropped on entry; update adds a fresh one whenever a menu
		// is requested.
		manager.removeState("PlayerMenuState");
		ImageCache2.clear();
		GameData.preloadMonsterAnims();

		return(true);
	}

	public final void onHide(){

	}
	public final void onDestroy(){
		Runtime rt=Runtime.getRuntime();
		long free;
		System.gc();

		free=rt.freeMemory();
		//lets clear world

		ImageCache2.clear();
		Cleaner.release();

		GameState2.unload();
		world=null;

		hud=null;

		System.gc();
		System.gc();

		System.out.println("finalize "+(rt.freeMemory()-free));

	}
	public final void pollInput(){

		DynamicObject dobj;
		int keys;

		// Movement and interaction are ignored while an overlay is showing.
		if(overlay!=null)
			return;

		// Only one direction moves per poll, tested in the order left, right, up, down. Fire is
		// tested separately, so moving and interacting can happen in the same poll.
		if( ((keys=manager.getKeyStates() ) & ( GameCanvas.LEFT_PRESSED ))!=0)
			GameState2.player.move((byte)5);
		else if((keys & GameCanvas.RIGHT_PRESSED)!=0)
			GameState2.player.move((byte)1);
		else if((keys & GameCanvas.UP_PRESSED)!=0)
			GameState2.player.move((byte)7);
		else if((keys & GameCanvas.DOWN_PRESSED)!=0)
			GameState2.player.move((byte)3);


		if( (keys & GameCanvas.FIRE_PRESSED)!=0){
			// Uses the same arguments Hud passes when its target lock is at the default, so fire
			// acts on the object the info bar names.
			if((dobj=GameState2.player.findNearestObject(625,90))!=null)
				dobj.onCollide(GameState2.player);
		}

	}
	public final void onKey(int key){

		if(overlay!=null){
			overlay.handleKey(key);
			return;
		}


		//lets make sure we are block input when player dying
		if(GameState2.player.state==3 || GameState2.player.state==4 || GameState2.paused)
			return;

		// Key -7 only raises a flag; the player menu opens on the next update.
		if(key==-7)
			playerMenuRequested=true;

		// Key -6 uses the viewport destination. "town" and "end" go through menus, and any other
		// destination is loaded directly as a level. With no viewport, it opens the map instead.
		if(key==-6){
			if(GameState2.viewport!=null){

				//town
				if(GameState2.viewport.destination.compareTo("town")==0)
					townRequested=true;
				else if(GameState2.viewport.destination.compareTo("end")==0)
					endRequested=true;
				else{
					String levelDigit;
					// Pausing makes render show the loading screen and update return early while
					// the level loads.
					GameState2.paused=true;
					// The last character of the destination is read as the level number. For
					// "lvl3" with unlockedLevel 2, unlockedLevel becomes 3. A non-digit makes
					// parseInt throw out of onKey.
					levelDigit=GameState2.viewport.destination.substring(GameState2.viewport.destination.length()-1,GameState2.viewport.destination.length());
					if(GameState2.player.unlockedLevel < Integer.parseInt(levelDigit ))
						GameState2.player.unlockedLevel++;

					//oh lets configure our map
					GameState2.loadLevel(GameState2.viewport.destination,GameState2.viewport.entryPoint,true);
					// Makes the next render clear the image caches and preload monster animations
					// again.
					reloadRequested=true;
					GameState2.paused=false;
				}
			}

			else
				mapRequested=true;
		}

		if(key==GameCanvas.KEY_NUM3){
			String nextLevelPath;
			//jump to the next level
			GameState2.paused = true;

			// Replaces the last character with that digit plus one. "lvl4" becomes "lvl5", and
			// "lvl9" becomes "lvl10" because the sum is appended as a number.
			nextLevelPath=GameState2.currentLevelPath.substring(0,GameState2.currentLevelPath.length()-1);
			nextLevelPath+=Integer.parseInt(GameState2.currentLevelPath.substring(GameState2.currentLevelPath.length()-1,GameState2.currentLevelPath.length() ))+1;

			GameState2.loadLevel(nextLevelPath,0,true);

			reloadRequested=true;
			GameState2.paused = false;

		}

		// Keys 7, *, 0, # and 9 use quick slots 0 to 4, the same order as QuickSlots.keyChars.
		if(key==GameCanvas.KEY_NUM7)
			GameState2.player.quickSlots.useSlot(0);

		if(key==GameCanvas.KEY_STAR)

			GameState2.player.quickSlots.useSlot(1);

		if(key==GameCanvas.KEY_NUM0)

			GameState2.player.quickSlots.useSlot(2);
		if(key==GameCanvas.KEY_POUND)

			GameState2.player.quickSlots.useSlot(3);

		if(key==GameCanvas.KEY_NUM9)

			GameState2.player.quickSlots.useSlot(4);

	}
	public final void render(Graphics graphics){

		try{

			// Clear color comes from the level background fields, each of which must be in 0..255.
			graphics.setColor(GameState2.backgroundRed,
					GameState2.backgroundGreen ,
					GameState2.backgroundBlue);

			// The screen is treated as a fixed 128x160 area throughout.
			graphics.fillRect(0,0,128,160);

			if(GameState2.paused){
				graphics.setColor(0,0,0);
				graphics.fillRect(0,0,128,160);
				GameState2.drawLoadingScreen(graphics);
			}else{

				// The reload requested by a level change is done here, on the first unpaused frame
				// after loading.
				if(reloadRequested){
					ImageCache2.clear();
					ImageCache2.cache.clear();
					System.gc();

					GameData.preloadMonsterAnims();


					reloadRequested=false;
				}

				try{
					// Clipping keeps world drawing off the HUD bar at the bottom; the full clip is
					// restored before the HUD draws.
					graphics.setClip(0,0,128,160-hud.barHeight);
					GameState2.render(graphics);
					graphics.setClip(0,0,128,160);

					hud.render(graphics,null);
					//draw level name
					if(GameState2.timeRemaining>=0){
						RenderContext.renderer.align=RenderContext.renderer.alignCenter;
						RenderContext.renderer.drawTextCentered(ScreenScale.scaledPoint(500,250),
								GameState2.pendingName,0xffffff);	
					}

					RenderContext.renderer.flush(graphics);


				}catch(Exception e){
					// Errors while drawing the world or HUD are only logged, so the overlay below
					// is still drawn.
					ExceptionLogger.logException(e);
				}
				if(overlay!=null){
					graphics.setClip(0,0,128,160);
					overlay.draw(graphics);
				}
			}

			// A second flush sends any text the overlay queued.
			RenderContext.renderer.flush(graphics);
		}catch(Exception e){
			e.printStackTrace(); 
		}
	}
	public final void update(long delta){

		try{

		if(GameState2.paused)
			return;

		// A finished overlay is dropped, its background image is evicted, and the rest of this
		// update is skipped.
		if(overlay!=null)
			if(overlay.finished){
				overlay=null;
				ImageCache2.remove("/menusystem/tlo.png");
				ImageCache2.cache.clear();
				return;
			}

		if(GameState2.level!=null && overlay==null){
			//update only if they got loaded
			//update with delta since last processing
			GameState2.update(delta);
			//central Hud update method
			hud.update(delta);
			// An ended dying clip leaves for the title unsaved; removing this state drops the player.
			if(GameState2.player.state==4){
				ImageCache2.clear();
				// The menu is added and shown before this state removes itself.
				manager.addState(new PlayerMenuState("PlayerMenuState",manager,PlayerMenuState.MODE_TITLE));
				manager.switchState("PlayerMenuState");
				manager.removeState("GameState");
				return;
			}
			//check if we are requested end
			if(endRequested){
				// Only the end path saves before leaving.
				SaveManager.saveGame(GameState2.player.saveSlot);
				ImageCache2.clear();
				manager.addState(new PlayerMenuState("PlayerMenuState",manager,
						PlayerMenuState.MODE_END));
				manager.switchState("PlayerMenuState");
				manager.removeState("GameState");
				endRequested = false;
			}
			//check if the player menu is requested
			if(playerMenuRequested){
				// Hides the level-up notice; the next Hud update sets it again if points remain.
				hud.showLevelUp=false;
				manager.addState(new PlayerMenuState("PlayerMenuState",manager,PlayerMenuState.MODE_PLAYER_MENU));
				manager.switchState("PlayerMenuState");
				playerMenuRequested=false;
			}
			if(mapRequested){
				// Caches are cleared before the map and town menus, but not before the player
				// menu.
				ImageCache2.clear();
				manager.addState(new PlayerMenuState("PlayerMenuState",manager,PlayerMenuState.MODE_MAP));
				manager.switchState("PlayerMenuState");
				mapRequested=false;
			}
			if(townRequested){
				ImageCache2.clear();
				manager.addState(new PlayerMenuState("PlayerMenuState",manager,PlayerMenuState.MODE_TOWN));
				manager.switchState("PlayerMenuState");	
				townRequested=false;	
			}

			// The loaded flag is consumed once and opens the town menu.
			if(GameState2.loaded){
				GameState2.loaded=false;
				manager.addState(new PlayerMenuState("PlayerMenuState",manager,PlayerMenuState.MODE_TOWN));
				manager.switchState("PlayerMenuState");
				return;
			}
		}
		}catch(Exception e){
			// Any exception is printed and this frame's update is abandoned.
			e.printStackTrace();
		}

	}


}
