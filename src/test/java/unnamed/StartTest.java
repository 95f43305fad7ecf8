package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The start job: splash, the music question, then the title menu with a moving selector. */
public class StartTest extends GameHarness {

	@Test public void splashThenMusicQuestionThenTitleMenu() throws Exception { runInGame("unnamed.StartTest$Start"); }
	@Test public void tablesReadLineFeedEndsAndMissingImagesGiveNull() throws Exception { runInGame("unnamed.StartTest$Resources"); }

	/** The loaders the start's data goes through: a table with bare line feeds and no last one, images not there. */
	public static class Resources extends GameJob {
		protected void play() throws Exception {
			// The values come back as "1" and "2" even with bare line feed ends and no line feed
			// after the last line.
			Hashtable table = SaveManager.loadStringTable("/lf.txt");
			assertEquals("1", table.get("a"));
			assertEquals("2", table.get("b"));
			// Each missing image is asked for twice, with and without an extension; the repeat
			// must also give null.
			for (int i = 0; i < 2; i++) {
				assertNull(ImageCache2.loadImage("/none.png", false));
				assertNull(ImageCache2.loadImage("/none", false));
			}
		}
	}

	public static class Start extends GameJob {
		/**
		 * The Router loop runs for this job, so state changes are waited for and not read at once.
		 */
		protected boolean live() {
			return true;
		}

		protected void play() throws Exception {
			// Each splash frame is skipped by a key; then the menu state asks about music.
			final PlayerMenuState menu = (PlayerMenuState) state("PlayerMenuState");
			// Up to 20 presses 100 ms apart, about 2 s, to get past every splash frame.
			for (int i = 0; i < 20 && current() != menu; i++) {
				press(Canvas.KEY_NUM5);
				Thread.sleep(100);
			}
			assertSame(menu, current());
			// While the music question is open, no scene is set.
			assertTrue(menu.scene == null && menu.nextScene == null);
			assertTrue(PlayerMenuState.askingMusic);
			// The right soft key answers no, leaving music off.
			press(-7);
			assertFalse(PlayerMenuState.askingMusic);
			assertFalse(MusicPlayer.isEnabled());
			assertTrue(waitFor(new Condition() {
				public boolean holds() {
					return menu.scene instanceof MainMenu && ((MainMenu) menu.scene).selectedItem != null;
				}
			}));
			final MainMenu title = (MainMenu) menu.scene;
			final int firstRow = title.selectedItem.position.y;
			press(router.getKeyCode(Canvas.DOWN));
			// The title places its selector when it draws.
			assertTrue(waitFor(new Condition() {
				public boolean holds() {
					return title.selectedItem.position.y > firstRow;
				}
			}));
		}
	}
}
