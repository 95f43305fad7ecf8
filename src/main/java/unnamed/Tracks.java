package unnamed;

/**
 * Music track ids for MusicPlayer: resource paths of the tracks.
 */
public final class Tracks {

	/** The title menu. */
	public static String menuTheme = "/music/menu.wav";
	/** The town. */
	public static String townTheme = "/music/town.wav";
}
