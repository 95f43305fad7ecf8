package unnamed;

/**
 * Music tracks per level band; loadLevel plays a random one of the band.
 */
public final class SpawnGroups
{
	/**
	 * Neighbouring bands share a track, e.g. dungeon2 plays in both the early and the mid band.
	 */
	public static String[] earlyTracks = { "/music/dungeon1.wav", "/music/dungeon2.wav" };
	public static String[] midTracks = { "/music/dungeon2.wav", "/music/dungeon3.wav" };
	public static String[] lateTracks = { "/music/dungeon3.wav", "/music/dungeon4.wav" };
	public static String[] endTracks = { "/music/dungeon4.wav" };
	public static String bossTrack = "/music/boss.wav";
}
