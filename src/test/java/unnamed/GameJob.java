package unnamed;

import framework.MIDletTemplate;

/** Base of the jobs the tests run inside the host: key presses and waits on the running Router. */
public abstract class GameJob implements Runnable {

	protected final Router router = MIDletTemplate.self.mainGameCanvas;

	public final void run() {
		try {
			play();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	protected abstract void play() throws Exception;

	/** The state the Router holds under that name (null when none). */
	protected BaseState state(String name) throws Exception {
		java.lang.reflect.Field states = Router.class.getDeclaredField("states");
		states.setAccessible(true);
		return (BaseState) ((java.util.Hashtable) states.get(router)).get(name);
	}

	/** Presses a key on the running Router and gives its loop time to hand it on. */
	protected void press(int keyCode) throws InterruptedException {
		router.keyPressed(keyCode);
		Thread.sleep(150);
	}

	/** Waits up to ten seconds for the condition to hold. */
	protected boolean waitFor(Condition condition) throws InterruptedException {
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
}
