package framework;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppState;
import unnamed.Router;

//The main MIDlet class
public abstract class MIDletTemplate extends MIDlet {
	
	/** Singleton instance of this MIDlet. */
	public static MIDletTemplate self = null;
	
	/** Display of the phone (the screen) in which the Router Canvas (the game)
	 * is displayed. */
	public Display display;
	
	/** Main Router, which handles the game and it sub-states. */
	public Router mainGameCanvas;
	
	/** Default constructor for MIDletTemplate. */
	public MIDletTemplate() {
		
		//Initializes the Singleton instance of the MIDlet
		self = this; 
		
		this.display = Display.getDisplay(this); //gets the screen of the phone
		
		this.mainGameCanvas = new Router(); //creates the router
		
		//Main application states
		this.addErrorState();
		// The error state is registered before the subclass states, so it is in the Router
		// whatever initializeStates adds or shows.
		this.initializeStates(); //initializes other states
		
		// The Router is made current only after every state is registered, so its first repaint
		// sees the full set of states.
		this.display.setCurrent(this.mainGameCanvas); //displays the router
		this.mainGameCanvas.repaint();
	}
	
	/** Adds an error AppState to the Router */
	private void addErrorState() {
		this.mainGameCanvas.addState(new AppState("ErrorAppState", this.mainGameCanvas));
	}
	
	/** Initialize all the application states and shows base state. */
	public abstract void initializeStates();
	
	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp() */
	public void startApp() throws MIDletStateChangeException {
		this.mainGameCanvas.start();
		System.out.println(":: Application started (or resumed).");		
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp() */
	public void pauseApp() {
		// Pausing only raises the flag. The Router is not stopped, and the platform calls startApp
		// again on resume, which calls start.
		this.mainGameCanvas.paused = true;
		System.out.println(":: Application paused.");
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean) */
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		this.mainGameCanvas.destroy();
		this.notifyDestroyed();
		System.out.println(":: Application destroyed.");
	}
	
	/**
	 * The duration is in milliseconds, as Display.vibrate expects, and 0 stops vibration.
	 */
	public void vibra(int duration) {
		this.display.vibrate(duration);
	}

}
