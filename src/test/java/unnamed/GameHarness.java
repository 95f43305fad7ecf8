package unnamed;

import java.io.File;

import javax.microedition.midlet.MIDlet;

import org.junit.Rule;
import org.junit.rules.Timeout;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts the game once per test run in MicroEmulator's headless host (in-memory record stores),
 * the way the emulator runs it: the MIDlet's class loader loads the game's classes and this
 * test tree, so a test's job runs inside the host against the running MIDlet's own objects.
 */
public abstract class GameHarness {

	private static ClassLoader midletLoader;

	/** A test still running after two minutes fails, showing where it stands, instead of holding up the run. */
	@Rule
	public Timeout guard = Timeout.seconds(120);

	/**
	 * Synchronized so that tests starting together boot one host. Later calls return the loader
	 * cached from the first start.
	 */
	private static synchronized ClassLoader boot() throws Exception {
		if (midletLoader == null) {
			final String classpath = new File("target/classes").getAbsolutePath() + File.pathSeparator
					+ new File("target/test-classes").getAbsolutePath();
			Thread host = new Thread(new Runnable() {
				public void run() {
					Headless.main(new String[] { "--appclasspath", classpath, "--rms", "memory", "rpg.RpgMain" });
				}
			});
			// A daemon thread, so the host never keeps the JVM running after the tests.
			host.setDaemon(true);
			host.start();
			// Waits at most 300 × 50 ms = 15 s. If the MIDlet is still not up, reading its loader
			// below fails.
			for (int i = 0; i < 300 && !running(); i++)
				Thread.sleep(50);
			midletLoader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		}
		return midletLoader;
	}

	private static boolean running() {
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		return m != null && m.getClass().getName().equals("rpg.RpgMain");
	}

	/** Runs the named job class (a Runnable of this test tree) inside the host. */
	protected static void runInGame(String jobClass) throws Exception {
		((Runnable) boot().loadClass(jobClass).newInstance()).run();
	}

	/**
	 * Runs a job that ends the MIDlet. The tests share one game: once it has ended (the job failed
	 * or not), the emulator starts a new one.
	 */
	protected static void runToExit(String jobClass) throws Exception {
		try {
			runInGame(jobClass);
		} finally {
			// A job that left the game running needs no restart. After a restart the loader is
			// read again, as the new MIDlet may come from another one.
			if (!running()) {
				((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
				// Waits at most 200 × 50 ms = 10 s for the new MIDlet.
				for (int i = 0; i < 200 && !running(); i++)
					Thread.sleep(50);
				midletLoader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
			}
		}
	}
}
