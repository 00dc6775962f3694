package org.dordetix.jent.loader;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.dordetix.jent.loader.entity.Loader;
import org.dordetix.jent.loader.entity.Section;

/**
 * Stand-Alone implementation of the Load status tracking. This is used when the
 * loader is run from command line without web access.
 * 
 */
public class StandaloneLoadTracker extends LoadTracker {

	/** Loader settings. */
	private Loader loader = new Loader();

	/** Set of load sections which need to be loaded. */
	private SortedSet<Section> sections;

	/**
	 * Map of Sections, which has the first section for each tablename. Map key
	 * is the comma separated tableName(s) string of a Section.
	 * 
	 * This 'firstSections' is used for waitForTablesDeleted().
	 * 
	 * @see #waitForTablesDeleted(Section)
	 */
	private Map<String, Section> firstSections = new HashMap<String, Section>();

	/** Sets loader settings. */
	public void setLoader(Loader loader) {
		this.loader = loader;
	}

	/** Gets loader settings. */
	public Loader getLoader() {
		return loader;
	}

	/**
	 * Starts load and waits until all sections has been loaded, or load has
	 * stopped because of an exception.
	 * 
	 * @param sections
	 *            Set of load sections that need to be loaded.
	 */
	public void startSections(SortedSet<Section> sections) throws Exception {
		this.sections = sections;
		int parallelism = loader.getParallelism();
		// This must run before any task is queued. Tasks read firstSections without a lock, and
		// queueing them makes the filled map visible to them.
		getFirstSections();

		// Utilize ThreadPoolExecutor here to run jobs in parallel.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(parallelism,
				parallelism, 0, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		// One task is queued per section, counted before any are taken. A task loads whichever
		// section is next, not a fixed one.
		for (int i = sections.size(); i > 0; i--)
			executor.execute(new Runnable() {
				public void run() {
					try {
						Load.loadNextSection(StandaloneLoadTracker.this);
					} catch (Throwable t) {
						loader.setEndedAt(new GregorianCalendar());
						addMessage("Loading ended with error ("
								+ Helper.formatDuration(loader
										.getElapsedMillis()) + ")", t);
						// The first failure ends the whole JVM, so the other sections stop and the
						// success message below is never written.
						System.exit(1);
					}
				}
			});
		executor.shutdown();
		// This waits with no practical time limit until every queued task has finished.
		executor.awaitTermination(java.lang.Long.MAX_VALUE, TimeUnit.SECONDS);
		loader.setEndedAt(new GregorianCalendar());
		addMessage("Loading successfully finished ("
				+ Helper.formatDuration(loader.getElapsedMillis()) + ").");
	}

	/**
	 * Stores the first sections (section_id==1) related to each different
	 * tablename(s) to firstSections Map. This map is used in
	 * waitForTablesDeleted() method.
	 * 
	 * @see #waitForTablesDeleted(Section)
	 */
	private void getFirstSections() {
		for (Section section : sections)
			if (section.isFirstSection())
				// the tableNames string, not the array, is used as key
				firstSections.put(section.getTableNames(), section);
	}

	/**
	 * Returns next section to be loaded and removes it from the set.
	 * 
	 * @return The first (in sort order) section still in the set.
	 */
	public Section getNextSection() {
		Section result;
		synchronized (sections) {
			// first() throws NoSuchElementException on an empty set. The lock makes first and
			// remove one step, so two threads never get the same section.
			result = sections.first();
			sections.remove(result);
		}
		return result;
	}

	/** No implementation, return immediately. */
	@Override
	public void waitMaxParallelism(Section section) {
	}

	/**
	 * Waits until the first section with the same tablename(s) has finished
	 * deleting tables.
	 */
	public void waitForTablesDeleted(Section section) {
		Section firstSection = firstSections.get(section.getTableNames());
		while (!firstSection.getState().hasDeletingFinished()) {
			try {
				// This polls every three seconds. An interrupt is only printed, and the wait goes
				// on.
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
