package unnamed;

/**
 * Music tracks per level band; loadLevel plays a random one of the band.
 */
public final class SpawnGroups
{
	public static String[] earlyGroups = { "/music/dungeon1.wav", "/music/dungeon2.wav" };
	public static String[] midGroups = { "/music/dungeon2.wav", "/music/dungeon3.wav" };
	public static String[] lateGroups = { "/music/dungeon3.wav", "/music/dungeon4.wav" };
	public static String[] endGroups = { "/music/dungeon4.wav" };
	public static String bossGroup = "/music/boss.wav";
}
