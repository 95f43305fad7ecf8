package unnamed;

import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one music track at a time through MMAPI. A track id is the resource path of a WAV file.
 * While music is disabled nothing plays. Without a sound device the failures are swallowed and
 * the game goes on silently.
 */
public final class MusicPlayer {

	private static boolean enabled;
	private static int volume = 50;
	private static Player player;
	private static String playing;

	public static boolean isEnabled() {
		return enabled;
	}

	/** Turning music off stops the track that plays. */
	public static void setEnabled(boolean on) {
		enabled = on;
		if (!on)
			stop();
	}

	public static int getVolume() {
		return volume;
	}

	/** Sets the volume, kept within 0..100, and applies it to the track that plays. */
	public static void setVolume(int level) {
		// Clamped, e.g. 150 becomes 100 and -5 becomes 0.
		volume = Math.max(0, Math.min(100, level));
		applyVolume();
	}

	/**
	 * Plays the track the given number of times (-1 = until stopped); null stops the music. A
	 * track that already plays goes on without restarting.
	 */
	public static void play(String track, int loops) {
		if (track == null) {
			stop();
			return;
		}
		// While disabled, the request is dropped, not remembered: enabling music later does not
		// start this track.
		if (!enabled || track.equals(playing))
			return;
		// Only one Player exists at a time; the previous one is closed first.
		stop();
		try {
			InputStream in = MusicPlayer.class.getResourceAsStream(track);
			// A missing resource leaves silence, with playing null after stop.
			if (in == null)
				return;
			player = Manager.createPlayer(in, "audio/x-wav");
			player.setLoopCount(loops);
			player.realize();
			playing = track;
			applyVolume();
			player.start();
		} catch (Throwable e) {
			System.out.println("MusicPlayer: " + track + ": " + e);
			stop();
			// Without a sound device the track still counts as playing (silently), so asking for
			// it again does not retry until music is stopped or another track is asked for.
			playing = track;
		}
	}

	private static void stop() {
		// The field is cleared before closing, so a failing close leaves no stale player behind.
		Player p = player;
		player = null;
		playing = null;
		if (p != null) {
			try {
				p.close();
			} catch (Throwable e) {
			}
		}
	}

	private static void applyVolume() {
		if (player == null)
			return;
		try {
			// Without a volume control, the track plays at the device volume.
			Control c = player.getControl("VolumeControl");
			if (c != null)
				((VolumeControl) c).setLevel(volume);
		} catch (Throwable e) {
		}
	}
}
