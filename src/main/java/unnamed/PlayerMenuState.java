/*
 * Hosts every menu screen as a Scene chosen by the mode given at construction. Before any scene,
 * it asks once whether music should play. update creates the scene once the question is answered.
 * render starts it on the following frame and then draws it. Keys go to a static overlay when
 * present, otherwise to the music prompt or the scene. onHide drops the scene, so the next show
 * builds a new one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

//Menu STATE , uses scene-slave

public final class PlayerMenuState extends BaseState{

	//overlay
	public static Overlay overlay;

	/**
	 * Set when update chooses a scene, and cleared by onHide so one is chosen again.
	 */
	private boolean sceneStarted;
	private int mode;
	/**
	 * Static, so the music question is asked once for all instances.
	 */
	public static boolean askingMusic=true;
	public Scene scene;
	/**
	 * Mode values passed by GameState; a mode outside these leaves no scene chosen.
	 */
	public static byte MODE_PLAYER_MENU=0;
	public static byte MODE_TITLE=1;
	public static byte MODE_TOWN=2;
	public static byte MODE_END=3;
	public static byte MODE_MAP=4;

	/**
	 * Passed from update to render, which starts it before its first draw.
	 */
	public Scene nextScene; 

	public PlayerMenuState(String name,Router router,int mode){
		super(name,router);
		sceneStarted=false;
		this.mode=mode; 
		nextScene=null;
	}
	public final boolean onEnter(Object bundle){

		ImageCache2.clear();

		return(true);
	}

	public final void onHide(){

		ImageCache2.clear();
		ImageCache2.cache.clear();
		//make nice freee up

		scene=null;
		// A later show picks a new scene in update.
		sceneStarted=false;

	}
	public final void onKey(int key){

		if(overlay!=null){
			overlay.handleKey(key);
			return;
		}

		if(askingMusic){
			// Key -6 enables music, and key -7 disables it and stops the key there.
			if(key==-6){
				MusicPlayer.setEnabled(true);
				askingMusic=false;	
			}	
			if(key==-7){
				MusicPlayer.setEnabled(false);
				askingMusic=false;
				return;
			}	
		}
		else{
			if(sceneStarted)
				scene.handleKey(key,manager);	
		}

	}

	public final void pollInput(){


	}
	public final void render(Graphics graphics){

		// Starting the scene in render makes its first draw follow directly after start.
		if(nextScene!=null){
			ImageCache2.clear();
			//prepare for drawing
			scene=nextScene;
			scene.start();
			nextScene=null;
			ImageCache2.clear();
		}

		if(askingMusic){
			graphics.setColor(0,0,0);
			graphics.fillRect(0,0,128,160);
			RenderContext.renderer.align=RenderContext.renderer.alignCenter;
			RenderContext.renderer.drawTextCentered(ScreenScale.scaledPoint(500,500),"Enable music ?",0xffffff );
			RenderContext.renderer.drawText(ScreenScale.scaledPoint(60,920),"YES",0xffffff);
			RenderContext.renderer.drawTextRight(ScreenScale.scaledPoint(940,920),"NO",0xffffff);
		}else{

			graphics.fillRect(0,0,128,160);
			scene.draw(graphics);
		}
		RenderContext.renderer.flush(graphics);

		if(overlay!=null){
			overlay.draw(graphics);
			RenderContext.renderer.flush(graphics);
		}
	}

	public final void update(long delta){


		if(overlay!=null)
			if(overlay.finished){
				overlay=null;
				ImageCache2.remove("/menusystem/tlo.png");
				ImageCache2.cache.clear();
			}

		//update scene , based on passed value to constructor
		if(!sceneStarted){

			if(!askingMusic){

				if(mode==MODE_PLAYER_MENU)
					nextScene=new PlayerMenu(this);
				else if(mode==MODE_TITLE)
					nextScene=new MainMenu(this);
				else if(mode==MODE_TOWN)
					nextScene=new OptionsState(this);
				else if(mode==MODE_MAP)
					nextScene=new MapView(this);
				else if(mode==MODE_END){
					try{
						MainMenu mainMenu;

						mainMenu=new MainMenu(this);	
						nextScene=mainMenu;
						// In end mode the main menu is resumed before it becomes the scene; a
						// failure is printed and no scene is set.
						mainMenu.resume();
					}catch(Exception e){
						e.printStackTrace();
					}

				}

				// Marked even when no scene was created, so update does not retry.
				sceneStarted=true;
			}
		}

		//advance the player's timer
		if(GameState2.player!=null)
			GameState2.player.playTime+=delta;
	}


}
