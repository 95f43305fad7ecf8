package unnamed;

import org.junit.Test;

public class T5ScratchTest extends GameHarness {
	@Test
	public void dump() throws Exception {
		runInGame("unnamed.T5ScratchTest$Job");
	}

	public static class Job extends SaveTest.SaveJob {
		void drive() throws Exception {
			newGame(3, "level1", 0);
			TileMap m = GameState2.level;
			System.out.println("T5 size " + m.width + "x" + m.height + " start " + m.scrollPos.x + "," + m.scrollPos.y + " end " + m.tileCursor.x + "," + m.tileCursor.y + " player " + GameState2.player.position.x + "," + GameState2.player.position.y);
			for (int y = 0; y < m.height; y++) {
				StringBuffer s = new StringBuffer();
				for (int x = 0; x < m.width; x++) {
					Cell c = m.tiles[x][y];
					char ch = c == null || c.tileIndex == -1 ? ' ' : '.';
					if (c != null && c.sides != null) ch = c.sides[0] != -1 ? (c.sides[1] != -1 ? 'V' : '/') : (c.sides[1] != -1 ? '\\' : ch);
					s.append(ch);
				}
				System.out.println("T5 " + s);
			}
		}
	}
}
