/*
 * Defines the operations on a loader run's shared state: the loader record, the ordered set of
 * sections it is split into, and the collected messages. Callers start the run, hand over the
 * sections, then claim and move sections while the run state is recomputed.
 */
package org.dordetix.jent.loader.session;

import java.util.Collection;
import java.util.SortedSet;

import org.dordetix.jent.loader.entity.Loader;
import org.dordetix.jent.loader.entity.Section;

public interface LoaderService {
	void start(Loader loader);

	Loader getLoader();

	void startSections(SortedSet<Section> sections);

	/**
	 * insert into sections table
	 * @param sections sections to persist
	 */
	void persistSection(SortedSet<Section> sections);

	Section getNextSection();
	
	void changeSectionState(Section section, Section.State toState);

	void updateLoadState();

	/**
	 * Counts sections still running relative to the given section.
	 */
	int getRunningSections(Section startSection);

	boolean isTablesDeleted(Section afterToSection);

	boolean isDeletingTables();

	void reset();

	void cancel();

	void addMessage(String message);

	Collection<String> getMessages();
}
