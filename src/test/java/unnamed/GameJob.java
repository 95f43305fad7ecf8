package unnamed;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import framework.MIDletTemplate;

/**
 * Base of the jobs the tests run inside the host. A live job works on the running game as it runs.
 * Any other pauses the running game's loop and plays on a Router of its own, running what frames it
 * needs; a new game it makes starts from a seeded game random, so its level and its rolls come out
 * the same whatever ran before. After it the world is unloaded, and the title's save info and the
 * music question are as it found them.
 */
public abstract class GameJob implements Runnable {

	/**
	 * The seed of the game random in each new game. The level's layout and every roll follow from it,
	 * so the spots and items the tests count on (walls, barrels, chests, rolled items) are this seed's.
	 */
	static final long SEED = 2;

	/** The running game's Router. */
	protected final Router router = MIDletTemplate.self.mainGameCanvas;
	/** The Router the job plays on: the running one for a live job, else one of its own. */
	Router r = router;
	GameState gs;
	Party p;
	/** The save slot of the job's new game, deleted after the job. */
	String slot;
	final Graphics g = Image.createImage(128, 160).getGraphics();

	public final void run() {
		try {
			if (live())
				play();
			else
				paused();
		} catch (RuntimeException e) {
			// Unchecked exceptions and Errors, assertion failures included, pass through as they
			// are. Checked ones are wrapped, since run() cannot throw them.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	protected abstract void play() throws Exception;

	/** Whether the job works on the running game as it runs. */
	protected boolean live() {
		return false;
	}

	private void paused() throws Exception {
		pauseLoop();
		// The title's save info and the music flag are read before play, so the finally block can
		// put them back.
		String info = GameState2.loadGameInfo();
		boolean asking = PlayerMenuState.askingMusic;
		// Router.self is saved before the new Router is built and set back after, so the running
		// game's Router stays self.
		Object self = field(Router.class, null, "self");
		r = new Router();
		set(Router.class, null, "self", self);
		PlayerMenuState.askingMusic = false;
		try {
			play();
		} finally {
			// Unloads only when a level is loaded, so a job that made no game unloads nothing.
			if (GameState2.level != null)
				GameState2.unload();
			GameState2.player = null;
			GameState.overlay = null;
			PlayerMenuState.overlay = null;
			// A null info is written back as the text "null".
			GameState2.saveGameInfo(info == null ? "null" : info);
			PlayerMenuState.askingMusic = asking;
			if (slot != null)
				drop(slot);
			// Unpaused last, after every shared static is restored, so the running loop never runs
			// a frame against the job's world.
			router.paused = false;
		}
	}

	/** The running game's loop thread, once it runs (a game just started may not have started it yet). */
	private Thread loop() throws Exception {
		Thread loop = null;
		// Polls up to 200 × 50 ms = 10 s; returns null if the loop never started.
		for (int i = 0; i < 200 && (loop = (Thread) field(Router.class, router, "thread")) == null; i++)
			Thread.sleep(50);
		return loop;
	}

	/**
	 * Pauses the running game's loop and waits until the frame it may be in is over: the loop then
	 * sleeps between skipped frames.
	 */
	private void pauseLoop() throws Exception {
		Thread loop = loop();
		router.paused = true;
		// TIMED_WAITING is taken as the loop sleeping between frames. A missing or dead loop needs
		// no wait. After 200 × 50 ms = 10 s, the error carries the loop's own stack trace to show
		// where it hangs.
		for (int i = 0; loop != null && loop.isAlive() && loop.getState() != Thread.State.TIMED_WAITING; i++) {
			if (i == 200) {
				IllegalStateException stuck = new IllegalStateException("the game loop is stuck in a frame here");
				stuck.setStackTrace(loop.getStackTrace());
				throw stuck;
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Makes a new character of the class saving to the slot (null: none) and puts it on the level
	 * (ori 0: at its start, 1: at its end), as SELECT GAME does, with the game random seeded; the
	 * level's opening text is closed, as a player does.
	 */
	void newGame(int classId, String name, String slot, String level, int ori) {
		gs = new GameState("GameState", r);
		// Seeded before the player and the level are made, so both follow from SEED.
		GameState2.random.setSeed(SEED);
		r.addState(gs);
		GameState2.createPlayer(classId);
		GameState2.initPlayer(name);
		p = GameState2.player;
		// The player saves to the slot, and the job remembers it so paused() can delete it.
		p.saveSlot = this.slot = slot;
		GameState2.loadFinished = false;
		GameState2.loadLevel(level, ori, true);
		r.switchState("GameState");
		// Presses -6 until no opening text is left. A text that never closes keeps this loop going
		// until the harness timeout.
		while (GameState.overlay != null) {
			gs.onKey(-6);
			gs.update(16);
		}
	}

	/** The state the job's Router holds under that name (null when none). */
	protected BaseState state(String name) throws Exception {
		return (BaseState) ((Hashtable) field(Router.class, r, "states")).get(name);
	}

	/** The job's Router's current state. */
	Object current() throws Exception {
		return field(Router.class, r, "current");
	}

	/** Presses a key on the running Router (onKey runs in this thread) and waits until its loop is between frames. */
	protected void press(int keyCode) throws Exception {
		Thread loop = loop();
		router.keyPressed(keyCode);
		// Waits up to 200 × 20 ms = 4 s. Unlike pauseLoop, it goes on without failing if the loop
		// is still busy.
		for (int i = 0; i < 200 && loop.getState() != Thread.State.TIMED_WAITING; i++)
			Thread.sleep(20);
	}

	/** Waits up to ten seconds for the condition to hold. */
	protected boolean waitFor(Condition condition) throws InterruptedException {
		// 200 × 50 ms = 10 s, then one last check after the final sleep.
		for (int i = 0; i < 200; i++) {
			if (condition.holds())
				return true;
			Thread.sleep(50);
		}
		return condition.holds();
	}

	protected interface Condition {
		boolean holds();
	}

	/** The entities held by the level's cells. */
	static Vector entities() {
		Vector v = new Vector();
		TileMap map = GameState2.level;
		// Null cells and cells without an entity list are skipped. An entity held by several cells
		// appears once for each cell.
		for (int x = 0; x < map.width; x++)
			for (int y = 0; y < map.height; y++)
				for (int k = 0; map.tiles[x][y] != null && map.tiles[x][y].entities != null
						&& k < map.tiles[x][y].entities.count; k++)
					v.addElement(map.tiles[x][y].entities.get(k));
		return v;
	}

	/** The texts one draw of the scene queues on the renderer, in order; with colours as "text#rrggbb". */
	static Vector texts(Scene scene, boolean colours) throws Exception {
		// The renderer's shared queue is emptied before and after the draw, so only this draw's
		// texts are read and none are left behind.
		Vector queue = (Vector) field(TextRenderer.class, RenderContext.renderer, "queue");
		queue.removeAllElements();
		scene.draw(Image.createImage(128, 160).getGraphics());
		Vector texts = new Vector();
		for (int i = 0; i < queue.size(); i++) {
			Object e = queue.elementAt(i), text = field(e.getClass(), e, "text");
			texts.addElement(!colours ? text : text + "#"
					+ Integer.toHexString(0x1000000 | ((Integer) field(e.getClass(), e, "color")).intValue()).substring(1));
		}
		queue.removeAllElements();
		return texts;
	}

	/** The texts of texts(scene, colours), each followed by ';'. */
	static String shown(Scene scene, boolean colours) throws Exception {
		Vector texts = texts(scene, colours);
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < texts.size(); i++)
			s.append(texts.elementAt(i)).append(';');
		return s.toString();
	}

	/**
	 * Only fields declared by c itself are found, private ones included; o is null for a static
	 * field.
	 */
	static Object field(Class c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Class c, Object o, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	/** Deletes the record store, if there is one. */
	static void drop(String store) {
		try {
			RecordStore.deleteRecordStore(store);
		} catch (Exception e) {
		}
	}
}
