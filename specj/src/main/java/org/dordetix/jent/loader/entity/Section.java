package org.dordetix.jent.loader.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Version;

/**
 * Represents an entity bean and describes a section of data to be loaded.
 * 
 */
@NamedQueries( {
		// QUERY_MIN_INITIAL yields at most one section because LS_ID is the key, and none when no
		// section is INITIAL. The states excluded by QUERY_COUNT_RUNNING must stay the same as
		// those in State.hasEnded().
		@NamedQuery(name = Section.QUERY_ALL, query = "SELECT s FROM Section s"),
		@NamedQuery(name = Section.QUERY_MIN_INITIAL, query = "SELECT s FROM Section s WHERE s.id IN (SELECT MIN(s2.id) FROM Section s2 WHERE s2.state=:state_initial)"),
		@NamedQuery(name = Section.QUERY_BY_TABLENAMES_SECTIONID, query = "SELECT s FROM Section s WHERE s.tableNames=:tableNames AND s.sectionId=:sectionId"),
		@NamedQuery(name = Section.QUERY_COUNT_DELETING, query = "SELECT COUNT(s) FROM Section s WHERE s.state=:state_deleting"),
		// all with a lower id than this section, which have not ended
		@NamedQuery(name = Section.QUERY_COUNT_RUNNING, query = "SELECT COUNT(s) FROM Section s WHERE s.id<:id AND s.state NOT IN (:state_finished, :state_failed, :state_canceled)"),
		@NamedQuery(name = Section.QUERY_COUNT_STATES, query = "SELECT s.state, COUNT(s) FROM Section s GROUP BY s.state"),
		@NamedQuery(name = Section.DELETE_ALL, query = "DELETE FROM Section") })
@Entity
@Table(name = "U_LOAD_SECTION")
public class Section implements Serializable, Cloneable, Comparable<Section> {
	/**
	 * Run state of a section. This is used as column in {code U_LOAD_SECTION}
	 * table.
	 */
	public enum State {
		/**
		 * Loading of section has not yet started.
		 */
		INITIAL("Initialize loading"),
		/**
		 * Loading of section has been started.
		 */
		STARTED("Starting loading"),
		/**
		 * Currently deleting tables.
		 */
		DELETING("Deleting"),
		/**
		 * Loading is currently in progress.
		 * 
		 * @see {@link #FINISHED_SUCCESSFULLY}, {@link #FAILED}, {@link #CANCELED}
		 */
		LOADING("Loading"),
		/**
		 * Loading is finished successfully.
		 */
		FINISHED_SUCCESSFULLY("Loading finished successfully"),
		/**
		 * Loading failed with exception.
		 */
		FAILED("Loading failed"),
		/**
		 * Loading was stopped by request.
		 */
		CANCELED("Loading canceled");

		/** Text description of section state. */
		private String str;

		/**
		 * @param str
		 *            Text description of section state.
		 */
		State(String str) {
			this.str = str;
		}

		/**
		 * Section state is one of {@link #FINISHED_SUCCESSFULLY}, {@link #FAILED} or {@link #CANCELED}.
		 */
		public boolean hasEnded() {
			// Keep this set equal to the ended states listed in QUERY_COUNT_RUNNING, or the
			// running count will disagree with this check.
			return this == FINISHED_SUCCESSFULLY || this == FAILED
					|| this == CANCELED;
		}

		/**
		 * Section state is {@link #FINISHED_SUCCESSFULLY}.
		 */
		public boolean isFinishedSuccessfully() {
			return this == FINISHED_SUCCESSFULLY;
		}

		/**
		 * Section state is {@link #FAILED}.
		 */
		public boolean isFailed() {
			return this == FAILED;
		}

		/**
		 * Section state is {@link #CANCELED}.
		 */
		public boolean isCanceled() {
			return this == CANCELED;
		}

		/**
		 * True if section passed state STARTED / DELETING (current state could
		 * be LOADING, FINISHED_SUCCESSFULLY, FAILED or CANCELED).
		 * 
		 * @return True iff section state is not INITIAL, STARTED or DELETING.
		 */
		public boolean hasDeletingFinished() {
			return this != INITIAL && this != STARTED && this != DELETING;
		}

		/** Returns text description of the section state. */
		public String toString() {
			// This returns the description, not the constant name, so its result cannot be passed
			// to State.valueOf.
			return str;
		}
	}

	/** Query which selects all objects of this type. */
	public static final String QUERY_ALL = "Section.selectAll";

	/**
	 * Query which selects the not yet started load section with the lowest
	 * LS_ID.
	 */
	public static final String QUERY_MIN_INITIAL = "Section.selectMinInitial";

	/** Query which finds a section by table names and section id. */
	public static final String QUERY_BY_TABLENAMES_SECTIONID = "Section.selectSectionByTableNamesAndSectionId";

	/**
	 * Query which counts sections that are currently deleting tables.
	 */
	public static final String QUERY_COUNT_DELETING = "Section.selectCountDeleting";

	/** Query for selecting number of running sections. */
	public static final String QUERY_COUNT_RUNNING = "Section.selectCountRunning";

	/** Query which counts number of sections by their run state. */
	public static final String QUERY_COUNT_STATES = "Section.selectCountStates";

	/** Query which deletes all objects of this type. */
	public static final String DELETE_ALL = "Section.deleteAll";

	/** All sections with section ID = 1 are so called first sections. */
	public static final int FIRST_SECTION_NUMBER = 1;

	/** Unique numeric ID. */
	@Id
	@Column(name = "LS_ID")
	private int id;

	/** Domain corresponding to the section data. */
	@Column(name = "LS_DOMAIN")
	private String domain;

	/**
	 * Names of tables, in which data should be loaded for the section. Names are
	 * stored as comma separated string.
	 * 
	 * @see #getTableNames()
	 * @see #getTableNamesArray()
	 */
	@Column(name = "LS_TABLENAMES")
	private String tableNames;

	/**
	 * Section number within the sections of the same table names.
	 */
	@Column(name = "LS_SECTION_ID")
	private int sectionId;

	/** Scale start step value for section. */
	@Column(name = "LS_START_STEP")
	private int startStep;

	/** Scale number of steps to be performed for section */
	@Column(name = "LS_NUM_STEPS")
	private int numSteps;

	/** Run state. */
	@Column(name = "LS_STATE")
	private State state;

	/**
	 * Version of the database row (for optimistic locking).
	 */
	@SuppressWarnings("unused")
	@Version
	@Column(name = "LS_VERSION")
	private int version;

	/**
	 * Numeric ID used as primary key for JPA.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Numeric ID used as primary key for JPA.
	 */
	public void setId(int id) {
		this.id = id;
	}

	/** Getter method for domain property. */
	public String getDomain() {
		return domain;
	}

	/** Setter method for domain property. */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/** Getter method for tableNames property in array representation. */
	public String[] getTableNamesArray() {
		// "A,B" gives ["A", "B"]. Parts are not trimmed, so "A, B" gives " B", and trailing empty
		// parts are dropped. A null tableNames throws a NullPointerException.
		return tableNames.split(",");
	}

	/** Getter method for tableNames property */
	public String getTableNames() {
		return tableNames;
	}

	/** Setter method for tableNames property. */
	public void setTableNames(String tableNames) {
		this.tableNames = tableNames;
	}

	/** Getter method for sectionId property. */
	public int getSectionId() {
		return sectionId;
	}

	/** Setter method for sectionId property. */
	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}


	/** Getter method for startStep property. */
	public int getStartStep() {
		return startStep;
	}

	/** Setter method for startStep property. */
	public void setStartStep(int startStep) {
		this.startStep = startStep;
	}


	/** Getter method for numSteps property. */
	public int getNumSteps() {
		return numSteps;
	}

	/** Setter method for numSteps property. */
	public void setNumSteps(int numSteps) {
		this.numSteps = numSteps;
	}

	/** Getter method for state property. */
	public State getState() {
		return state;
	}

	/** Setter method for state property. */
	public void setState(State state) {
		// The field has no @Enumerated, so LS_STATE holds the ordinal. Reordering or inserting
		// State constants changes the meaning of rows already stored.
		this.state = state;
	}

	/**
	 * Whether this is a first section.
	 * 
	 * @return True iff section ID equals {@link #FIRST_SECTION_NUMBER}.
	 */
	public boolean isFirstSection() {
		return getSectionId() == FIRST_SECTION_NUMBER;
	}

	/** Getter method for version property. */
	public int getVersion() {
		// There is no setter because JPA increments the version on every update. A stale copy that
		// is merged after another update fails with an OptimisticLockException.
		return version;
	}

	public Section clone() throws CloneNotSupportedException {
		// The copy is shallow, but every field is a primitive, a String or an enum, so nothing
		// mutable is shared. It keeps id and version, so it maps to the same row.
		return (Section) super.clone();
	}

	/**
	 * Orders sections by section ID first, then by table names string.
	 */
	public int compareTo(Section section) {
		// Only sectionId and tableNames count, and id and domain are ignored. Both sections need a
		// non-null tableNames.
		if (getSectionId() < section.getSectionId())
			return -1;
		if (getSectionId() > section.getSectionId())
			return 1;
		return getTableNames().compareTo(section.getTableNames());
	}

	/**
	 * Two sections are equal if they have the same section ID and table names.
	 * 
	 * @param section
	 *            Instance of load section object which is compared to.
	 * @return True if sections are equal.
	 */
	public boolean equals(Object section) {
		// The argument must be a non-null Section. Anything else throws on the cast or inside
		// compareTo.
		return compareTo((Section)section)==0;
	}

	/** hashCode method for all objects. */
	public int hashCode() {
		// This uses the same two fields as equals, so equal sections share a hash. For example,
		// "A,B" with sectionId 2 gives "A,B".hashCode() + 2.
		return getTableNames().hashCode() + getSectionId();
	}

	
	/** {@inheritDoc} simply returns some information about the section */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("table(s)=" + getTableNames());
		sb.append(", domain=" + getDomain());
		sb.append(", section=" + getSectionId());
		return sb.toString();
	}
}
