/*
 * Drives the title menu's entries key by key and checks the mode each one reaches, the texts one
 * paint queues, music settings, the hall of fame records and the error state. Each test names a
 * nested job class for the harness to run. TitleJob builds its own MainMenu, starts it, then calls
 * drive(), where key presses go straight to handleKey with the router instead of through the
 * Router loop. Exit and Errors need the live loop: Exit checks that it stops, and Errors builds a
 * second Router.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import framework.MIDletTemplate;

import org.junit.Test;

/** The title menu's entries (options, help, about, hall of fame, exit) and the error state. */
public class TitleMenuTest extends GameHarness {

	/**
	 * The strings must stay the binary names of the nested job classes below.
	 */
	@Test public void optionsToggleMusicAndStepVolume() throws Exception { runInGame("unnamed.TitleMenuTest$Options"); }
	@Test public void storyAndHelpTextsScroll() throws Exception { runInGame("unnamed.TitleMenuTest$Texts"); }
	@Test public void aboutCreditsScrollAndLoop() throws Exception { runInGame("unnamed.TitleMenuTest$About"); }
	@Test public void hallOfFameOfAnEmptyStoreShowsTheDefaultRanks() throws Exception { runInGame("unnamed.TitleMenuTest$EmptyHall"); }
	@Test public void hallOfFameMergesSavedPlayersByLevelAndExperience() throws Exception { runInGame("unnamed.TitleMenuTest$SavedHall"); }
	@Test public void exitEndsTheMidlet() throws Exception { runToExit("unnamed.TitleMenuTest$Exit"); }
	@Test public void errorStateShowsTheMessageItIsEnteredWith() throws Exception { runInGame("unnamed.TitleMenuTest$Errors"); }

	/** A title menu of its own, driven key by key while the Router loop is paused. */
	abstract static class TitleJob extends GameJob {
		MainMenu title;

		protected final void play() throws Exception {
			// The menu state here is a fresh one in title mode, not the router's registered state,
			// and start() must run before any key reaches the title.
			title = new MainMenu(new PlayerMenuState("PlayerMenuState", router, PlayerMenuState.MODE_TITLE));
			title.start();
			drive();
		}

		abstract void drive() throws Exception;

		/**
		 * The code is passed as it is, so negative soft keys need no mapping.
		 */
		void key(int code) {
			title.handleKey(code, router);
		}

		/**
		 * Each press maps the game action to a key code through the router first.
		 */
		void key(int action, int times) {
			for (int i = 0; i < times; i++)
				key(router.getKeyCode(action));
		}

		/** Moves from the first title row (CONTINUE when a save exists) down to the row and chooses it. */
		void open(int row) {
			// minSelected is -1 when a save exists and 0 otherwise. So row 2 takes three DOWN
			// presses with a save and two without.
			key(Canvas.DOWN, row - title.minSelected);
			key(Canvas.FIRE, 1);
		}

		/** The texts one paint of the title queues on the renderer, in order. */
		Vector texts() throws Exception {
			return texts(title, false);
		}

		/** The rank names of the hall of fame, top first. */
		String ranks() throws Exception {
			Vector texts = texts();
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < texts.size(); i++)
				if (((String) texts.elementAt(i)).endsWith("warrior") || ((String) texts.elementAt(i)).endsWith("sorcerer"))
					s.append(texts.elementAt(i)).append(';');
			return s.toString();
		}
	}

	public static class Options extends TitleJob {
		void drive() throws Exception {
			// Fixed settings make the toggles and volume steps below predictable.
			MusicPlayer.setEnabled(false);
			MusicPlayer.setVolume(50);
			open(2);
			assertEquals(1, title.mode);
			key(Canvas.FIRE, 1);
			assertTrue(MusicPlayer.isEnabled());
			assertEquals(Tracks.menuTheme, field(MusicPlayer.class, null, "playing"));
			assertTrue(texts().contains("MUSIC   ON"));
			// The left soft key toggles the setting too, and turning music off clears what is
			// playing.
			key(-6);
			assertFalse(MusicPlayer.isEnabled());
			assertNull(field(MusicPlayer.class, null, "playing"));
			assertTrue(texts().contains("MUSIC   OFF"));
			key(Canvas.DOWN, 1);
			// Volume moves in steps of ten: 50 becomes 60, two LEFTs give 40, and from 95 one
			// RIGHT stops at 100.
			key(Canvas.RIGHT, 1);
			assertTrue(texts().contains("VOLUME  60"));
			key(Canvas.LEFT, 2);
			assertEquals(40, MusicPlayer.getVolume());
			MusicPlayer.setVolume(95);
			key(Canvas.RIGHT, 1);
			assertTrue(texts().contains("VOLUME  100"));
			// The right soft key leaves options for the title rows (mode 0).
			key(-7);
			assertEquals(0, title.mode);
			assertTrue(texts().contains("OPTIONS"));
		}
	}

	public static class Texts extends TitleJob {
		void drive() throws Exception {
			open(3);
			assertEquals(3, title.mode);
			// Row 3 opens a text submenu (mode 3), and its first row opens the story (mode 5).
			key(Canvas.FIRE, 1);
			assertEquals(5, title.mode);
			Vector page = texts();
			TextScroller story = title.credits;
			String first = (String) story.lines.get(0), last = (String) story.lines.get(story.lines.count - 1);
			assertTrue(Fonts.storyText.startsWith(first) && page.contains(first) && !page.contains(last));
			key(Canvas.DOWN, 1);
			assertFalse(texts().contains(first));
			// Sixty steps reach the end, where a further DOWN keeps the offset unchanged.
			key(Canvas.DOWN, 60);
			int end = story.offset;
			assertTrue(texts().contains(last));
			key(Canvas.DOWN, 1);
			assertEquals(end, story.offset);
			key(Canvas.UP, 2);
			assertEquals(end - 2, story.offset);
			key(-7);
			assertEquals(3, title.mode);
			// Help reuses the same scroller, reset, so one DOWN gives offset 1.
			key(Canvas.DOWN, 1);
			key(Canvas.FIRE, 1);
			assertEquals(6, title.mode);
			assertTrue(texts().contains("ARROWS: walk."));
			key(Canvas.DOWN, 1);
			assertEquals(1, title.credits.offset);
			// Two backs are needed: help to the text submenu, then to the title.
			key(-7);
			key(-7);
			assertEquals(0, title.mode);
		}
	}

	public static class About extends TitleJob {
		void drive() throws Exception {
			open(4);
			assertEquals(2, title.mode);
			TextScroller credits = title.credits;
			// Credits start at -14, and a paint after enough time moves them one line, to -13.
			assertEquals(-14, credits.offset);
			texts();
			Thread.sleep(650);
			texts();
			assertEquals(-13, credits.offset);
			// Past the last line, the next timed step wraps back to -14.
			credits.offset = credits.lines.count;
			Thread.sleep(650);
			texts();
			assertEquals(-14, credits.offset);
			key(-7);
			assertEquals(0, title.mode);
			// Leaving the credits shows the selector and the first row again.
			assertTrue(title.selectedItem.visible && title.items[0].visible);
		}
	}

	public static class EmptyHall extends TitleJob {
		void drive() throws Exception {
			// With no stored hall of fame, the four default ranks are shown.
			drop("halloffame");
			open(1);
			assertEquals(4, title.mode);
			assertEquals("Hariis - warrior;Assaock - sorcerer;Brimiring - warrior;Abdlick - sorcerer;", ranks());
			assertTrue(texts().contains("Level - 15"));
			key(-7);
			assertEquals(0, title.mode);
		}
	}

	public static class SavedHall extends TitleJob {
		/** Saves a player of that class, name, level and experience on level 1 through the game's save. */
		static void save(int classId, String name, int level, int exp) {
			GameState2.createPlayer(classId);
			GameState2.player.playerName = name;
			GameState2.player.level = level;
			GameState2.player.exp = exp;
			// The player needs a place on a level before the game's save runs.
			GameState2.placeEntity(GameState2.player, new Layer(160, 120));
			SaveManager.saveGame("t3slot");
		}

		void drive() throws Exception {
			drop("halloffame");
			newGame(1, "Ann", null, "level1", 0);
			try {
				// A rank needs both the level and the experience of the rank it takes; lower ranks move down.
				save(1, "Ann", 12, 50000);
				save(3, "Cy", 20, 1000);
				save(3, "Bob", 16, 200000);
				open(1);
				// Cy is not listed despite level 20, and Bob's 200000 experience places him
				// second.
				assertEquals("Hariis - warrior;Bob - sorcerer;Assaock - sorcerer;Ann - warrior;", ranks());
				// A saved name is updated in place, not added again.
				save(1, "Ann", 21, 700000);
				// Ann's new level and experience move her to the top.
				assertEquals("Ann - warrior;Hariis - warrior;Bob - sorcerer;Assaock - sorcerer;", ranks());
				assertTrue(texts().contains("Expierience - 700000"));
				RecordStore hall = RecordStore.openRecordStore("halloffame", false);
				// After four saves of three names, the record's leading int reads 3.
				assertEquals(3, new DataInputStream(new ByteArrayInputStream(hall.getRecord(1))).readInt());
				hall.closeRecordStore();
			} finally {
				// The stores are dropped even on failure, so other tests start without them.
				drop("t3slot");
				drop("halloffame");
			}
		}
	}

	public static class Exit extends TitleJob {
		void drive() throws Exception {
			// The loop thread is captured before the exit so the test can check it has ended.
			Thread loop = (Thread) field(Router.class, router, "thread");
			GameState2.player = null;
			// The exit key runs on its own thread, and the join's timeout turns a hang into a
			// failed assertion.
			Thread exit = new Thread(new Runnable() {
				public void run() {
					key(-7);
				}
			});
			exit.start();
			exit.join(10000);
			assertFalse(exit.isAlive() || loop.isAlive());
			// Exiting removes every state and marks the MIDlet destroyed.
			assertTrue(((Hashtable) field(Router.class, router, "states")).isEmpty());
			assertTrue(((Boolean) field(MIDlet.class, MIDletTemplate.self, "destroyed")).booleanValue());
		}
	}

	public static class Errors extends GameJob {
		protected boolean live() {
			return true;
		}

		protected void play() throws Exception {
			assertTrue(state("ErrorAppState") instanceof AppState);
			// Constructing a Router overwrites the static self, so it is saved and restored to
			// keep the harness's router in place.
			Object self = field(Router.class, null, "self");
			Router r = new Router();
			set(Router.class, null, "self", self);
			r.addState(new AppState("ErrorAppState", r));
			// The first switch enables the state; a second switch reports that its resources were
			// released.
			LoadingState once = new LoadingState("Once", r, new Image[] { Image.createImage(8, 8) }, 10, "X");
			r.addState(once);
			r.switchState("Once");
			assertSame(once, field(Router.class, r, "current"));
			r.switchState("Once");
			assertEquals("Error: Can't enable state Once: resources has been released!", shown(r));
			// A null image is reported when the state is drawn.
			LoadingState blank = new LoadingState("Blank", r, new Image[] { null }, 10, "X");
			r.addState(blank);
			r.switchState("Blank");
			blank.render(Image.createImage(128, 160).getGraphics());
			assertEquals("Error: There's no image at index 0.", shown(r));
		}

		/** The lines of the current state of r, which must be the error state, joined by spaces. */
		static String shown(Router r) throws Exception {
			// The current state and its message are private, so both are read by reflection.
			AppState error = (AppState) field(Router.class, r, "current");
			TextScroller message = (TextScroller) field(AppState.class, error, "message");
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < message.lines.count; i++)
				s.append(i == 0 ? "" : " ").append(message.lines.get(i));
			return s.toString();
		}
	}
}
