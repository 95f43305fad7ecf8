package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game canvas: holds the named states and runs the current one in its own thread. Each frame
 * calls pollInput, update with the elapsed ms and render, and flushes the screen. Key presses go
 * to the current state's onKey as the platform delivers them, so a long key action (a level load)
 * runs while the loop goes on drawing (GameState shows its loading screen meanwhile). States may
 * be added, removed and switched from inside these hooks; a state left during a frame gets no
 * further hooks in that frame.
 */
public final class Router extends GameCanvas implements Runnable {

	/** Milliseconds a frame lasts at most (25 frames per second). */
	private static final int FRAME_TIME = 40;

	/** The one Router, used by the static key tests for getGameAction. */
	private static Router self;

	/** Raised by pauseApp; the loop skips frames while it is set, start() clears it. */
	public boolean paused;

	private Hashtable states = new Hashtable();
	private BaseState current;
	private Thread thread;
	private volatile boolean running;

	public Router() {
		// false lets key events reach keyPressed.
		super(false);
		// The static key tests go through this instance.
		self = this;
		setFullScreenMode(true);
	}

	/** Registers a state under its name, replacing one registered under the same name. */
	public final void addState(BaseState state) {
		states.put(state.name, state);
	}

	/** Unregisters a state and lets it free its memory. */
	public final void removeState(String name) {
		BaseState state = (BaseState) states.remove(name);
		if (state != null) {
			// Removing the current state leaves none current; frames do nothing until another is
			// switched to.
			if (state == current)
				current = null;
			state.onDestroy();
		}
	}

	/** Makes the named state current without handing it data. */
	public final void switchState(String name) {
		enterState(name, null);
	}

	/**
	 * Makes the named state current and hands it the data. A state whose onEnter returns false does
	 * not become current. The state left is hidden unless it was removed meanwhile.
	 */
	public final void enterState(String name, Object data) {
		BaseState next = (BaseState) states.get(name);
		if (next == null) {
			System.out.println("Router: no state " + name);
			return;
		}
		// Taken before onEnter, which may itself add, remove or switch states.
		BaseState previous = current;
		if (!next.onEnter(data))
			return;
		current = next;
		// Re-entering the same state or leaving a removed one calls no onHide.
		if (previous != null && previous != next && states.get(previous.name) == previous)
			previous.onHide();
	}

	/** Starts the game loop, or resumes it after a pause. */
	public final void start() {
		paused = false;
		// The thread is created once; resuming only clears paused.
		if (thread == null) {
			running = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Stops the game loop and drops the states. No onDestroy is called, so the world stays as it
	 * was for a last save.
	 */
	public final void destroy() {
		running = false;
		Thread t = thread;
		thread = null;
		// Joining from the loop's own thread would wait forever.
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join();
			} catch (InterruptedException e) {
			}
		}
		current = null;
		states.clear();
	}

	public final void run() {
		Graphics g = getGraphics();
		long last = System.currentTimeMillis();
		while (running) {
			long now = System.currentTimeMillis();
			long elapsed = now - last;
			// last also advances while paused, so the first frame after a pause gets about one
			// frame of time, not the whole pause.
			last = now;
			if (!paused) {
				try {
					// An exception in a frame is printed, and the loop goes on.
					frame(g, elapsed);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			long rest = FRAME_TIME - (System.currentTimeMillis() - now);
			try {
				// At least 1 ms of sleep even after an overrun, so other threads get time. E.g. a
				// 15 ms frame sleeps 25 ms.
				Thread.sleep(rest > 1 ? rest : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	private void frame(Graphics g, long elapsed) {
		// Local copy, because keyPressed on another thread may switch current meanwhile.
		BaseState state = current;
		if (state == null)
			return;
		state.pollInput();
		if (state != current)
			return;
		state.update(elapsed);
		if (state != current)
			return;
		// Resets the clip, so one left by the last render does not cut this frame.
		g.setClip(0, 0, getWidth(), getHeight());
		state.render(g);
		flushGraphics();
	}

	/** Hands the key to the current state. */
	protected final void keyPressed(int keyCode) {
		BaseState state = current;
		if (state != null)
			state.onKey(keyCode);
	}

	private static int action(int keyCode) {
		try {
			return self.getGameAction(keyCode);
		} catch (Exception e) {
			// getGameAction throws for key codes without a game action, e.g. the soft keys; those
			// count as no action.
			return 0;
		}
	}

	public static boolean isUp(int keyCode) {
		return action(keyCode) == UP;
	}

	public static boolean isDown(int keyCode) {
		return action(keyCode) == DOWN;
	}

	public static boolean isLeft(int keyCode) {
		return action(keyCode) == LEFT;
	}

	public static boolean isRight(int keyCode) {
		return action(keyCode) == RIGHT;
	}

	public static boolean isFire(int keyCode) {
		return action(keyCode) == FIRE;
	}
}
