package unnamed;

import java.util.Hashtable;

/**
 * Named timing sections: start and stop bracket one run of a section, whose time adds up in its
 * Tally (total ms, count of runs). Sections not added are ignored.
 */
public final class Profiler {

	private Hashtable sections = new Hashtable();
	private Hashtable started = new Hashtable();

	public final void addSection(String name) {
		sections.put(name, new Tally());
	}

	public final void start(String name) {
		if (sections.containsKey(name))
			started.put(name, new Long(System.currentTimeMillis()));
	}

	public final void stop(String name) {
		Tally tally = (Tally) sections.get(name);
		// Removed, so a stop without a new start adds nothing.
		Long since = (Long) started.remove(name);
		if (tally != null && since != null) {
			// The long difference is cut to int milliseconds.
			tally.total += (int) (System.currentTimeMillis() - since.longValue());
			tally.count++;
		}
	}
}
