package org.dordetix.jent.loader;

/**
 * Settings and helpers shared by the loaders.
 */
class Helper {

	/** The txRate the run is loaded for, as the run configuration records it. */
	static int RUN_TX_RATE = 1;

	private Helper() {
	}

	static void setRunTxRate(int txRate) {
		RUN_TX_RATE = txRate;
	}

	/**
	 * @return the duration as h:mm:ss.SSS
	 */
	static String formatDuration(long millis) {
		// Hours do not wrap: 3723004 ms gives 1:02:03.004.
		return String.format("%d:%02d:%02d.%03d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000);
	}

	/**
	 * The assemblies are spread over locations of maxItemsPerLoc each; the last location holds
	 * what is left.
	 * 
	 * @return the number of the last assembly that the last location holds
	 */
	static int getLastLocationLimit(int scale, int itemsPerTxRate, int maxItemsPerLoc) {
		int items = itemsPerTxRate * scale;
		int perLocation = Math.min(maxItemsPerLoc, items);
		// With 2500 items and maxItemsPerLoc 1000 there are 3 locations, the last holding 500; 800
		// items give one location holding all 800.
		int locations = (int) Math.ceil((double) items / perLocation);
		return items - (locations - 1) * perLocation;
	}
}
