package rpg;

import framework.MIDletTemplate;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameState2;
import unnamed.LoadingState;
import unnamed.PlayerMenuState;
import unnamed.SaveManager;

// Wrapper for main application
public class RpgMain extends MIDletTemplate {

	public Image images[];
	
	/**
	 * The character menu is registered first so the splash screen can name it as the state that
	 * follows it.
	 */
	public void initializeStates() {
		//adds hidden state with character selection
		this.mainGameCanvas.addState(new PlayerMenuState("PlayerMenuState", this.mainGameCanvas, PlayerMenuState.MODE_TITLE));
		
		// If any of the three images fails, the array is rebuilt with two entries and no op.png.
		// If that also fails, the remaining entries stay null and go to the loading state as they
		// are.
		try {
			//creates intro-screen images
			images = new Image[3];
			
			images[0] = Image.createImage("/logo.png");
			images[1] = Image.createImage("/op.png");
			images[2] = Image.createImage("/splash.png");
		} catch (Exception e) {
			//if problem occurs - loads only available images
			images = new Image[2];
			
			try {
				images[0] = Image.createImage("/logo.png");
				images[1] = Image.createImage("/splash.png");
			} catch (Exception oops) {
				System.out.println("Blad podczas ladowania splash.png");
				oops.printStackTrace();
			}
			
			System.out.println("Nie znaleziono op.png");
		}
		
		//creates loading screen to intro into character selection screen
		this.mainGameCanvas.addState(new LoadingState("Splashscreen", this.mainGameCanvas, images, 2000, "PlayerMenuState"));
		this.mainGameCanvas.switchState("Splashscreen"); //displays the loading screen
	}
	
	/**
	 * The Router's loop is stopped first, so the world holds still, and the save runs before the
	 * superclass calls notifyDestroyed. It runs only while both a player and a level are set.
	 */
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		this.mainGameCanvas.destroy();
		//in case of any external interruption - saves the game if is in progress
		if (GameState2.player != null && GameState2.levelName != null)
			SaveManager.saveGame(GameState2.player.saveSlot);
		super.destroyApp(unconditional);
	}
}
