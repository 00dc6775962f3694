package org.dordetix.jent.loader;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.GregorianCalendar;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dordetix.jent.loader.entity.Loader;
import org.dordetix.jent.loader.entity.Section;

/**
 * Tracks unloaded and loaded elements for each domain of the ENT database. Also
 * handles logging of messages.
 */
public abstract class LoadTracker {
    /** Logger for this class. */
    public static final Logger logger = Logger.getLogger(LoadTracker.class.getName());
    /** Sleep time in milliseconds. */
    public static final int SLEEP_TIME_IN_MILLIS = 5000;

    /**
     * Set the loader.
     * 
     * @param loader
     *                Loder containing the specifics of the loading.
     */
    public abstract void setLoader(Loader loader);

    /**
     * Get the loader.
     * 
     * @return Loader containing the specifics of the loading.
     */
    public abstract Loader getLoader();

    /**
     * Start the specified sections.
     * 
     * @param sections
     *                Sections to be started.
     * @throws Exception
     *                 if there is a problem with submitting a section.
     */
    public abstract void startSections(SortedSet<Section> sections) throws Exception;

    /**
     * Obtain the next section to load.
     * 
     * @return next section.
     */
    public abstract Section getNextSection();

    /**
     * Waits the maximum parallelism for the specified section's domain.
     * 
     * @param section
     *                Selected loading section.
     */
    public abstract void waitMaxParallelism(Section section);

    /**
     * Wait for all the tables for this domain to be deleted.
     * 
     * @param section
     *                Selected loading section.
     */
    public abstract void waitForTablesDeleted(Section section);

    /**
     * Start Generation of flat files or loading the ENT database.
     * 
     * @param loader
     *                Contains information on what to load
     * @throws Exception
     *                 thrown when there is a problem preparing loader or a
     *                 loading task.
     */
    public void start(Loader loader) throws Exception {
	loader.setState(Loader.State.STARTED);
	loader.setStartedAt(new GregorianCalendar());
	// The end time is cleared so a restarted loader does not keep the end time of an earlier run.
	loader.setEndedAt(null);
	setLoader(loader);

	// The wording depends on whether flat files are generated; the directory and delimiter appear
	// only in that case.
	addMessage("Starting " + (!loader.isFlatFilesGenerated() ? "loading of database" : "generating flat files into directory "
		+ loader.getFlatFilesDirectory() + " using the delimiter '"
		+ loader.getFlatFilesDelimiter() + "'") + " with supplied txRate = " + loader.getTxRate()
		+ ", stepped database IR = " + loader.getDbIR() + ", max. parallelism = "
		+ loader.getParallelism() + "\n");

	// A TreeSet keeps sections in Section's natural ordering and keeps only one of any sections
	// that compare as equal.
	TreeSet<Section> sections = new TreeSet<Section>();
	Load load = new LoadOrders(this);
	load.genSections(sections);
	load.loadSequences();

	load = new LoadManufacturing(this);
	load.genSections(sections);
	load.loadSequences();

	load = new LoadSupplier(this);
	load.genSections(sections);
	load.loadSequences();

	// Ids are assigned only after all three domains have added their sections, so numbering runs
	// from 1 across the whole set in its sorted order. For example, five sections get ids 1 to 5.
	int id = 1;
	for (Section section : sections) {
	    section.setId(id++);
	}

	// Sections are started only once every one has its id.
	startSections(sections);
    }

    /**
     * Update the specified section with the specified state and a message
     * produced from the specified throwable.
     * 
     * @param section
     *                Section to update.
     * @param newState
     *                New state of the section.
     * @param t
     *                Throwable used to produce a message.
     */
    public void changeSectionState(Section section, Section.State newState, Throwable t) {
	// The message is logged before the state is set. With a null throwable, only the state and
	// section text are logged.
	addMessage(newState.toString() + " " + section.toString(), t);
	section.setState(newState);
    }

    /**
     * Update the specified section with the specified state.
     * 
     * @param section
     *                Section to update.
     * @param newState
     *                New state of the section.
     */
    public void changeSectionState(Section section, Section.State newState) {
	changeSectionState(section, newState, null);
    }

    /**
     * Adds a message to the log stream.
     * 
     * @param message
     *                Message to add to the log stream.
     */
    public void addMessage(String message) {
	logger.log(Level.INFO, message);
    }

    /**
     * Adds a message to the log stream.
     * 
     * @param message
     *                Message to add to the log stream.
     * @param t
     *                Throwable used to produce a message.
     */
    public void addMessage(String message, Throwable t) {
	StringBuffer result = new StringBuffer();
	// If the message is null, only the stack trace is logged. If both are null, an empty string is
	// logged. The newline goes in only when both parts are present.
	if (message != null) {
	    result.append(message);
	    if (t != null) {
		result.append("\n");
	    }
	}
	if (t != null) {
	    StringWriter sw = new StringWriter();
	    t.printStackTrace(new PrintWriter(sw));
	    result.append(sw.toString());
	}
	addMessage(result.toString());
    }
}
