package org.dordetix.jent.loader;

import java.util.Collection;
import java.util.SortedSet;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.naming.NamingException;

import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.loader.entity.Loader;
import org.dordetix.jent.loader.entity.Section;
import org.dordetix.jent.loader.session.LoaderService;

/**
 * Web-GUI tracker implementation. Tracks status through loader session
 * methods.
 * 
 */
public class WebLoadTracker extends LoadTracker {
	/** Logger used by this class. */
	public static final Logger logger = Logger.getLogger(WebLoadTracker.class
			.getName());

	/** Loader session service. */
	private LoaderService loaderSession;

	/** Constructor of WebLoadTracker. */
	public WebLoadTracker(LoaderService loaderSession) {
		this.loaderSession = loaderSession;
	}

	/** Starts loader with settings loader. */
	public void setLoader(final Loader loader) {
		// Despite its name, this starts a load in the loader session with the given settings.
		Utils.retryIfOptLockEx(new Utils.Retryable() {
			public void retry() {
				loaderSession.start(loader);
			}
		});
	}

	/** Getter method for loader property. */
	public Loader getLoader() {
		// When the session has no loader yet, a fresh default one is returned. Callers always get
		// a non-null Loader, in state NOTHING_STARTED_YET.
		Loader loader = loaderSession.getLoader();
		if (loader == null)
			return new Loader();
		return loader;
	}

	/**
	 * Passes the sections to be loaded to the loader session.
	 * 
	 * @param sections
	 *            Set of load sections that need to be loaded.
	 */
	public void startSections(final SortedSet<Section> sections) throws Exception {
		Utils.retryIfOptLockEx(new Utils.Retryable() {
			public void retry() {
				loaderSession.startSections(sections);
			}
		});
	}

	/** Returns next section to be loaded. */
	public Section getNextSection() {
		return Utils.retryIfOptLockEx(new Utils.RetryableWithReturnValue<Section>() {
			public Section retry() {
				// one claim at a time: the database does not always catch two claims of a section
				synchronized (WebLoadTracker.class) {
					// The class lock orders callers within this JVM only.
					return loaderSession.getNextSection();
				}
			}
		});
	}

	/** {@inheritDoc}. Additionally, changed section state will be persisted */
	public void changeSectionState(final Section section,
			final Section.State newState, Throwable throwable) {
		super.changeSectionState(section, newState, throwable);
		loaderSession.changeSectionState(section, newState);
		// The load's overall state is recomputed only when a section ends. It takes the same class
		// lock as section claims, so the two never interleave in this JVM.
		if (newState.hasEnded()) {
			Utils.retryIfOptLockEx(new Utils.Retryable() {
				public void retry() {
					synchronized (WebLoadTracker.class) {
						loaderSession.updateLoadState();
					}
				}
			});
		}
	}

	/**
	 * {@inheritDoc}.
	 * 
	 * Simply overloading changeSectionState() method for case when no throwable
	 * is available.
	 */
	public void changeSectionState(final Section section,
			final Section.State newState) {
		// There is no throwable in this case, so null is passed on.
		changeSectionState(section, newState, null);
	}

	/**
	 * Waits until number of sections which are running is smaller that max
	 * parallelism, or loader is stopping.
	 * 
	 * @param section
	 *            Currently processing section.
	 */
	public void waitMaxParallelism(Section section) {
		// The limit is read once, but the state is reread each round. A stop request ends the wait
		// even while the limit is reached.
		final int maxParallelism = getLoader().getParallelism();
		while (!getLoader().getState().isStopping()
				&& loaderSession.getRunningSections(section) >= maxParallelism)
			Utils.sleep(SLEEP_TIME_IN_MILLIS);
	}

	/** Wait for tables deleted. */
	public void waitForTablesDeleted(final Section section) {
		// This polls with no timeout until the session reports the tables deleted.
		while (!loaderSession.isTablesDeleted(section))
			Utils.sleep(SLEEP_TIME_IN_MILLIS);
	}

	/**
	 * Returns true if deleting tables has been started.
	 * 
	 * @return True if deleting tables has been started.
	 */
	public boolean isDeletingTables() throws NamingException, JMSException {
		return loaderSession.isDeletingTables();
	}

	/**
	 * Resets all loader data through the loader session.
	 */
	public void reset() {
		Utils.retryIfOptLockEx(new Utils.Retryable() {
			public void retry() {
				loaderSession.reset();
			}
		});
	}

	/**
	 * Cancels running load through the loader session and adds a message.
	 */
	public void cancel() throws JMSException {
		Utils.retryIfOptLockEx(new Utils.Retryable() {
			public void retry() {
				loaderSession.cancel();
				addMessage("Canceling loading ... please wait.");
			}
		});
	}

	/** {@inheritDoc} Additionally, new message is passed to the loader session */
	public void addMessage(String message) {
		// Messages go both to this tracker and to the session. getMessages reads only the session,
		// so a new tracker, such as the servlet's one per request, sees every message.
		super.addMessage(message);
		loaderSession.addMessage(message);
	}

	/**
	 * Returns collection of load messages.
	 * 
	 * @return All messages so far.
	 */
	public Collection<String> getMessages() {
		return loaderSession.getMessages();
	}
}
