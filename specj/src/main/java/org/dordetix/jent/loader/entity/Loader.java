package org.dordetix.jent.loader.entity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Random;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.dordetix.jent.common.Constants;

/**
 * Represents the loader settings and run state entity.
 * 
 */
@NamedQueries( {
		// DELETE_ALL is a bulk delete. It bypasses the persistence context and the version check.
		@NamedQuery(name = Loader.QUERY_ALL, query = "SELECT l FROM Loader l"),
		@NamedQuery(name = Loader.DELETE_ALL, query = "DELETE FROM Loader") })
@Entity
@Table(name = "U_LOADER")
public class Loader implements Serializable {
	/** Query which selects all objects of this type. */
	public static final String QUERY_ALL = "Loader.selectAll";

	/** Query which deletes all objects of this type. */
	public static final String DELETE_ALL = "Loader.deleteAll";

	/**
	 * Default transaction rate for loading.
	 */
	public static final int DEFAULT_TXRATE = 1;

	/**
	 * Default item count for loading.
	 */
	public static final int DEFAULT_ITEMCOUNT = -1;

	/**
	 * Default parallelism for loading.
	 */
	public static final int DEFAULT_PARALLELISM = 1;

	/**
	 * Default loading into database (alternative is flat files).
	 */
	public static final boolean DEFAULT_IS_FLAT_FILES_GENERATED = false;

	/**
	 * Default directory for flat files generation.
	 */
	public static final String DEFAULT_FLAT_FILES_DIRECTORY = "/tmp";

	/**
	 * Default flat files delimiter.
	 */
	public static final String DEFAULT_FLAT_FILES_DELIMITER = "|";

	/** Loading is stand-alone. Default is false. */
	public static final boolean DEFAULT_IS_STANDALONE = false;

	/** Target transaction rate. Default is 1. */
	@Id
	@Column(name = "L_TXRATE")
	private int txRate;

	/** Target item count. Default is -1. */
	@Column(name = "L_ITEMCOUNT")
	private int itemCount;

	/** Items per transaction rate. Default is 100. */
	@Column(name = "L_ITEMS_PER_TXRATE")
	private int itemsPerTxRate;

	/**
	 * Internal transaction rate for loading, derived from @see #txRate.
	 * Calculated whenever the transaction rate is set.
	 */
	@Column(name = "L_DBIR")
	private int dbIR;

	/** Loading parallelism. Default is 1. */
	@Column(name = "L_PARALLELISM")
	private int parallelism;

	/** Loading mode: into database or as flat files. Default is false. */
	@Column(name = "L_IS_FF")
	private boolean isFlatFilesGenerated;

	/** Directory for flat files generation. Default is "/tmp". */
	@Column(name = "L_FF_DIR")
	private String flatFilesDirectory;

	/** Flat files delimiter. Default is "|". */
	@Column(name = "L_FF_DEL")
	private String flatFilesDelimiter;

	/** Loading is stand-alone. Default is false. */
	@Column(name = "L_IS_STANDALONE")
	private boolean isStandAlone;

	/** JDBC driver class name for stand-alone loading. */
	@Column(name = "L_DB_DRIVER_CLASS")
	private String driverClass;

	/** Database URL for stand-alone loading. */
	@Column(name = "L_DB_URL")
	private String dbURL;

	/** Database user for stand-alone loading. */
	@Column(name = "L_DB_USER")
	private String dbUser;

	/** Database password for stand-alone loading. */
	@Column(name = "L_DB_PASSWORD")
	private String dbPassword;

	/** Root seed for random generation. */
	@Column(name = "L_ROOT_SEED")
	private long randomRootSeed;

	/**
	 * Run state of the loader. This is stored in the {@code L_STATUS} column.
	 */
	public enum State {
		/**
		 * Entity has never been started yet.
		 */
		NOTHING_STARTED_YET,
		/**
		 * Entity has started.
		 */
		STARTED,
		/**
		 * Stopping jobs after requested to stop.
		 */
		STOPPING,
		/**
		 * All jobs finished successfully.
		 */
		FINISHED_SUCCESSFULLY,
		/**
		 * At least one job ended with an exception.
		 */
		FAILED,
		/**
		 * All jobs are stopped, because user requested to stop all jobs.
		 */
		CANCELED;

		/**
		 * Entity state is {@link #NOTHING_STARTED_YET}.
		 */
		public boolean hasNothingStartedYet() {
			return this == NOTHING_STARTED_YET;
		}

		/**
		 * Entity state is either {@link #STARTED} or {@link #STOPPING}.
		 * 
		 * @see #STARTED
		 * @see #STOPPING
		 */
		public boolean isRunning() {
			// STOPPING counts as running, because jobs are still winding down.
			return this == STARTED || this == STOPPING;
		}

		/**
		 * Entity state is {@link #STARTED}.
		 */
		public boolean isStarted() {
			return this == STARTED;
		}

		/**
		 * Entity state is {@link #STOPPING}.
		 */
		public boolean isStopping() {
			return this == STOPPING;
		}

		/**
		 * Entity state is one of {@link #FINISHED_SUCCESSFULLY}, {@link #FAILED} or {@link #CANCELED}.
		 */
		public boolean hasEnded() {
			// These three are the final states. A load in any other state may still change.
			return this == FINISHED_SUCCESSFULLY || this == FAILED
					|| this == CANCELED;
		}

		/**
		 * Entity state is {@link #FINISHED_SUCCESSFULLY}.
		 */
		public boolean isFinishedSuccessfully() {
			return this == FINISHED_SUCCESSFULLY;
		}

		/**
		 * Entity state is {@link #FAILED}.
		 */
		public boolean isFailed() {
			return this == FAILED;
		}

		/**
		 * Entity state is {@link #CANCELED}.
		 */
		public boolean isCanceled() {
			return this == CANCELED;
		}
	}

	/** Persistent run state. */
	@Column(name = "L_STATUS")
	private State state;

	/** Date and time, when last load was started. */
	@Column(name = "L_STARTED_AT")
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar startedAt;

	/** Date and time, when last load has finished. */
	@Column(name = "L_ENDED_AT")
	@Temporal(TemporalType.TIMESTAMP)
	private Calendar endedAt;

	/**
	 * Version of the database row (for optimistic locking).
	 */
	@SuppressWarnings("unused")
	@Version
	@Column(name = "L_VERSION")
	private int version;

	/**
	 * Natural logarithm of 10.
	 */
	private static double log10 = Math.log(10);

	/**
	 * Rounds the scale up to a multiple of its leading power of ten, giving
	 * the internal transaction rate.
	 */
	private static int step(int scale) {
		// Examples: scale 1 gives 1, 25 gives 30, 250 gives 300, and 999 gives 1000. A power of
		// ten maps to itself, even when the logarithm comes out just below the whole number. Zero
		// or a negative scale gives 0.
		double l10scale = Math.log(scale) / log10;
		double step = Math.floor(Math.pow(10, Math.floor(l10scale)));
		int dbIR = (int)Math.ceil(scale / step) * (int)step;
		return dbIR;
	}

	/** Creates a Loader with default target parameters. */
	public Loader() {
		// setTxRate comes first because it fills dbIR, which getItemCount uses while itemCount is
		// -1.
		setTxRate(DEFAULT_TXRATE);
		// getItemCount with itemCount -1 does not read this field. It uses
		// Constants.ITEMS_PER_TXRATE.
		setItemsPerTxRate(100); // default only
		setItemCount(DEFAULT_ITEMCOUNT);
		setParallelism(DEFAULT_PARALLELISM);
		setFlatFilesGenerated(DEFAULT_IS_FLAT_FILES_GENERATED);
		setFlatFilesDirectory(DEFAULT_FLAT_FILES_DIRECTORY);
		setFlatFilesDelimiter(DEFAULT_FLAT_FILES_DELIMITER);
		// Each new Loader gets a fresh random root seed. Set the seed explicitly to repeat a
		// load's data.
		setRandomRootSeed(new Random().nextLong());
		setState(State.NOTHING_STARTED_YET);
		setStartedAt(null);
		setEndedAt(null);
	}

	/** Getter method for txRate property. */
	public int getTxRate() {
		return txRate;
	}

	/** Setter method for txRate property. */
	public void setTxRate(int txRate) {
		// txRate is the primary key, so under JPA it must be set before the entity is persisted,
		// not changed later.
		this.txRate = txRate;
		// dbIR has no setter and is derived only here. An entity read from the database keeps the
		// stored L_DBIR value instead.
		this.dbIR = step(txRate);
	}

	/** Getter method for itemsPerTxRate property. */
	public int getItemsPerTxRate() {
		return itemsPerTxRate;
	}

	/** Setter method for itemsPerTxRate property. */
	public void setItemsPerTxRate(int itemsPerTxRate) {
		this.itemsPerTxRate = itemsPerTxRate;
	}

	/** Getter method for itemCount property. */
	public int getItemCount() {
		// -1 means no explicit count. For example, txRate 25 gives dbIR 30, and the count is the
		// smaller of Constants.ITEMS_PER_TXRATE times 30 and Constants.MAX_ITEMS_PER_LOC.
		if (itemCount == -1)
			return Math.min(Constants.ITEMS_PER_TXRATE*dbIR, Constants.MAX_ITEMS_PER_LOC);
		return itemCount;
	}

	/** Setter method for itemCount property. */
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/** Getter method for dbIR property. */
	public int getDbIR() {
		return dbIR;
	}

	/** Getter method for parallelism property. */
	public int getParallelism() {
		return parallelism;
	}

	/** Setter method for parallelism property. */
	public void setParallelism(int parallelism) {
		this.parallelism = parallelism;
	}

	/** Getter method for isFlatFilesGenerated property. */
	public boolean isFlatFilesGenerated() {
		return isFlatFilesGenerated;
	}

	/** Setter method for isFlatFilesGenerated property. */
	public void setFlatFilesGenerated(boolean isFlatFilesGenerated) {
		this.isFlatFilesGenerated = isFlatFilesGenerated;
	}

	/** Getter method for flatFilesDirectory property. */
	public String getFlatFilesDirectory() {
		return flatFilesDirectory;
	}

	/** Setter method for flatFilesDirectory property. */
	public void setFlatFilesDirectory(String flatFilesDirectory) {
		this.flatFilesDirectory = flatFilesDirectory;
	}

	/** Getter method for flatFilesDelimiter property. */
	public String getFlatFilesDelimiter() {
		return flatFilesDelimiter;
	}

	/** Setter method for flatFilesDelimiter property. */
	public void setFlatFilesDelimiter(String flatFilesDelimiter) {
		this.flatFilesDelimiter = flatFilesDelimiter;
	}

	/** Getter method for randomRootSeed property. */
	public long getRandomRootSeed() {
		return randomRootSeed;
	}

	/** Setter method for randomRootSeed property. */
	public void setRandomRootSeed(long randomRootSeed) {
		this.randomRootSeed = randomRootSeed;
	}

	/** Getter method for state property. */
	public State getState() {
		return state;
	}

	/** Setter method for state property. */
	public void setState(State state) {
		this.state = state;
	}

	/** Getter method for startedAt property. */
	public Calendar getStartedAt() {
		return startedAt;
	}

	/** Setter method for startedAt property. */
	public void setStartedAt(Calendar startedAt) {
		this.startedAt = startedAt;
	}

	/** Getter method for endedAt property. */
	public Calendar getEndedAt() {
		return endedAt;
	}

	/** Setter method for endedAt property. */
	public void setEndedAt(Calendar endedAt) {
		this.endedAt = endedAt;
	}

	/**
	 * Calculates and returns elapsed time in milliseconds (-1 if not started
	 * yet).
	 * 
	 * @return elapsed time in milliseconds (-1 if not started yet).
	 */
	public long getElapsedMillis() {
		// While the load runs, the time counts up to now. Once ended, it is fixed at end minus
		// start.
		if (getStartedAt() == null)
			return -1;
		if (getEndedAt() == null)
			return System.currentTimeMillis() - getStartedAt().getTimeInMillis();
		return getEndedAt().getTimeInMillis() - getStartedAt().getTimeInMillis();
	}

	/**
	 * Calculates and returns elapsed time since loader start in milliseconds
	 * (-1 if not started yet).
	 * 
	 * @return elapsed time since loader start in milliseconds (-1 if not
	 *         started yet).
	 */
	public long getElapsedMillisSinceStart() {
		if (getStartedAt() == null)
			return -1;
		// This ignores any end time and always measures up to now.
		return System.currentTimeMillis() - getStartedAt().getTimeInMillis();
	}

	/**
	 * Calculates and returns elapsed time since loader end in milliseconds (-1
	 * if not ended yet).
	 * 
	 * @return elapsed time since loader end in milliseconds (-1 if not ended
	 *         yet).
	 */
	public long getElapsedMillisSinceEnd() {
		if (getEndedAt() == null)
			return -1;
		return System.currentTimeMillis() - getEndedAt().getTimeInMillis();
	}

	/** Getter method for isStandAlone property. */
	public boolean isStandAlone() {
		return isStandAlone;
	}

	/** Setter method for isStandAlone property. */
	public void setStandAlone(boolean isStandAlone) {
		this.isStandAlone = isStandAlone;
	}

	/** Getter method for driverClass property. */
	public String getDriverClass() {
		return driverClass;
	}

	/** Setter method for driverClass property. */
	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	/** Getter method for dbURL property. */
	public String getDBURL() {
		return dbURL;
	}

	/** Setter method for dbURL property. */
	public void setDBURL(String dbURL) {
		this.dbURL = dbURL;
	}

	/** Getter method for dbUser property. */
	public String getDBUser() {
		return dbUser;
	}

	/** Setter method for dbUser property. */
	public void setDBUser(String dbUser) {
		this.dbUser = dbUser;
	}

	/** Getter method for dbPassword property. */
	public String getDBPassword() {
		return dbPassword;
	}

	/** Setter method for dbPassword property. */
	public void setDBPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	/** Getter method for version property. */
	public int getVersion() {
		// JPA raises the version on every update. An update from a copy with an older version
		// fails with an OptimisticLockException.
		return version;
	}
}
