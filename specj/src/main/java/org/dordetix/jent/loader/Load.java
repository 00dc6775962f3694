package org.dordetix.jent.loader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Random;
import java.util.SortedSet;

import javax.jms.JMSException;
import javax.naming.NamingException;

import org.dordetix.jent.common.util.RandNum;
import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.loader.entity.Loader;
import org.dordetix.jent.loader.entity.Section;

/**
 * The loading of one domain's tables, section by section. A section is a range of steps (for
 * example assemblies or customers) of one group of tables; the first section of a group empties
 * the group's tables, the others wait for that before they load.
 */
public abstract class Load {

	/** Locations the assemblies are spread over. */
	static int numLocations;
	/**
	 * These and numLocations are static: every Load built overwrites them for all instances, from
	 * the same loader.
	 */
	static int itemsPerTxRate;
	static int maxItemsPerLoc;

	final LoadTracker loadTracker;
	final Loader loader;
	private final String domain;
	private final String dbDomain;

	/** The assemblies, one item each: the loader's item count. */
	final int numAssemblies;
	/** The database injection rate. */
	final int scale;
	final RandNum r = new RandNum();
	final SeedGenerator seedGen;
	final InfrequentChecker infrequentChecker = new InfrequentChecker();

	protected Load(LoadTracker loadTracker, String domain, String dbDomain) {
		this.loadTracker = loadTracker;
		this.loader = loadTracker.getLoader();
		this.domain = domain;
		this.dbDomain = dbDomain;
		scale = loader.getDbIR();
		numAssemblies = loader.getItemCount();
		itemsPerTxRate = loader.getItemsPerTxRate();
		maxItemsPerLoc = Utils.maxItemsPerLoc;
		// These are the locations needed to hold all items: itemsPerTxRate 100, scale 10 and 400
		// assemblies give ceil(1000 / 400) = 3.
		numLocations = (int) Math.ceil((double) itemsPerTxRate * scale / numAssemblies);
		seedGen = new SeedGenerator(loader.getRandomRootSeed());
	}

	/**
	 * Adds this domain's sections to the set.
	 */
	abstract void genSections(SortedSet<Section> sections) throws CloneNotSupportedException;

	/**
	 * Sets the next ids the application takes for this domain's generated keys.
	 */
	abstract void loadSequences() throws SQLException, NamingException, JMSException;

	/**
	 * Loads the steps start to start + numSteps - 1 of the group of tables.
	 */
	abstract void loadTableSection(String tableNames, int start, int numSteps) throws SQLException, NamingException,
			JMSException;

	/**
	 * Adds one section for the group of tables that loads all its steps.
	 */
	void genSections(SortedSet<Section> sections, String tableNames, int numSteps) throws CloneNotSupportedException {
		genSections(sections, tableNames, numSteps, numSteps);
	}

	/**
	 * Adds the sections for the group of tables, of stepsPerSection steps each.
	 */
	void genSections(SortedSet<Section> sections, String tableNames, int numSteps, int stepsPerSection)
			throws CloneNotSupportedException {
		Section template = new Section();
		template.setDomain(domain);
		template.setTableNames(tableNames);
		template.setState(Section.State.INITIAL);
		// Numbering restarts for every group of tables.
		int sectionId = Section.FIRST_SECTION_NUMBER;
		// Sections of stepsPerSection steps run from step 1: 2500 steps by 1000 give starts 1,
		// 1001 and 2001 with 1000, 1000 and 500 steps. No steps means no section.
		for (int start = 1; start <= numSteps; start += stepsPerSection) {
			Section section = template.clone();
			section.setSectionId(sectionId++);
			section.setStartStep(start);
			section.setNumSteps(Math.min(stepsPerSection, numSteps - start + 1));
			sections.add(section);
		}
	}

	/**
	 * Sets the next id of the sequence, as the application's table generators read it.
	 */
	void loadSequence(String name, int nextNum) throws SQLException, NamingException, JMSException {
		Connection connection = getConnection();
		try {
			// Delete, then insert, in one transaction, so that loading twice leaves one row per
			// name.
			PreparedStatement delete = connection.prepareStatement("delete from U_SEQUENCES where S_ID = ?");
			delete.setString(1, name);
			delete.executeUpdate();
			delete.close();
			PreparedStatement insert = connection.prepareStatement("insert into U_SEQUENCES (S_ID, S_NEXTNUM) values (?,?)");
			insert.setString(1, name);
			insert.setInt(2, nextNum);
			insert.executeUpdate();
			insert.close();
			connection.commit();
		} finally {
			connection.close();
		}
	}

	/**
	 * @return a connection, committing by hand, to the database the loader writes to: the one of
	 *         the command line, this domain's data source on the server, or the flat files
	 */
	Connection getConnection() throws SQLException, NamingException, JMSException {
		Connection connection;
		if (loader.isFlatFilesGenerated()) {
			connection = FlatFileConnection.open(loader.getFlatFilesDirectory(), loader.getFlatFilesDelimiter());
		} else if (loader.isStandAlone()) {
			try {
				Class.forName(loader.getDriverClass());
			} catch (ClassNotFoundException e) {
				throw new SQLException("No JDBC driver " + loader.getDriverClass(), e);
			}
			connection = DriverManager.getConnection(loader.getDBURL(), loader.getDBUser(), loader.getDBPassword());
		} else {
			connection = DatabaseHelper.getConnection(dbDomain);
		}
		// Callers commit themselves; nothing they write is committed otherwise.
		connection.setAutoCommit(false);
		return connection;
	}

	/**
	 * Empties the tables, the last first.
	 */
	void deleteTables(String[] tableNames) throws SQLException, NamingException, JMSException {
		Connection connection = getConnection();
		try {
			Statement statement = connection.createStatement();
			// All the deletes are committed together at the end.
			for (int i = tableNames.length - 1; i >= 0; i--) {
				statement.executeUpdate("delete from " + tableNames[i]);
			}
			statement.close();
			connection.commit();
		} finally {
			connection.close();
		}
	}

	/**
	 * @return the loading of the domain the section belongs to
	 */
	private static Load forDomain(LoadTracker tracker, String domain) {
		switch (domain) {
		case LoadOrders.ORDERS_DOMAIN:
			return new LoadOrders(tracker);
		case LoadManufacturing.MFG_DOMAIN:
			return new LoadManufacturing(tracker);
		case LoadSupplier.SUPP_DOMAIN:
			return new LoadSupplier(tracker);
		default:
			throw new IllegalArgumentException("Domain " + domain + " not found.");
		}
	}

	/**
	 * Claims the next section, empties its tables if it is the first of its group or else waits
	 * for that, loads it, and records how it ended.
	 */
	public static void loadNextSection(LoadTracker tracker) throws Exception {
		Section section = tracker.getNextSection();
		tracker.waitMaxParallelism(section);
		// This is asked after the wait, so that a stop that came in meanwhile cancels the section
		// rather than loading it.
		if (tracker.getLoader().getState().isStopping()) {
			tracker.changeSectionState(section, Section.State.CANCELED);
			return;
		}
		try {
			Load load = forDomain(tracker, section.getDomain());
			// Only the first section empties the group's tables; the others wait, since a delete
			// after their inserts would wipe their rows.
			if (section.isFirstSection()) {
				tracker.changeSectionState(section, Section.State.DELETING);
				load.deleteTables(section.getTableNamesArray());
			} else {
				tracker.waitForTablesDeleted(section);
			}
			tracker.changeSectionState(section, Section.State.LOADING);
			load.loadTableSection(section.getTableNames(), section.getStartStep(), section.getNumSteps());
			// The loaders return early on a stop without an error, so the end state comes from the
			// checker's flag.
			tracker.changeSectionState(section, load.infrequentChecker.isStopping() ? Section.State.CANCELED
					: Section.State.FINISHED_SUCCESSFULLY);
		} catch (Exception e) {
			// The failure is recorded, then rethrown so that the caller sees it as well.
			tracker.changeSectionState(section, Section.State.FAILED, e);
			throw e;
		}
	}

	/**
	 * The seeds of the generators, derived from the loader's root seed, so that every section
	 * and every domain generates the same parts.
	 */
	class SeedGenerator {
		private final long rootSeed;

		SeedGenerator(long rootSeed) {
			this.rootSeed = rootSeed;
		}

		private long seed(long kind, long block) {
			// The same root seed, kind and block give the same seed in every process, which is
			// what lets LoadManufacturing and LoadSupplier generate the same parts for a block.
			return new Random(rootSeed ^ (kind * 1000003L + block)).nextLong();
		}

		long getSupplierAddressSeed() {
			return seed(1, 0);
		}

		long getAssemblySeed(int block) {
			return seed(2, block);
		}

		long getComponentSeed(int block) {
			return seed(3, block);
		}
	}

	/**
	 * Tells whether the load is being stopped, asking the tracker only every few seconds.
	 */
	class InfrequentChecker {
		private static final long INTERVAL_MILLIS = 5000;
		private long lastCheck = System.currentTimeMillis();
		private boolean stopping;

		boolean isStopping() {
			long now = System.currentTimeMillis();
			// The first ask comes only 5 seconds after construction; once stopping is true, it
			// never asks again and stays true.
			if (!stopping && now - lastCheck > INTERVAL_MILLIS) {
				lastCheck = now;
				stopping = loadTracker.getLoader().getState().isStopping();
			}
			return stopping;
		}
	}
}
