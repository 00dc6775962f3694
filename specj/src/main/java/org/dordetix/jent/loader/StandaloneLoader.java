/*
 * Parses positional command-line arguments into a stand-alone Loader, rejects non-positive numeric
 * values, copies some of them into static fields of Helper and Utils, and passes the Loader to a
 * new StandaloneLoadTracker. The fifth argument decides whether the remaining arguments are a
 * flat-file directory and delimiter or database connection settings. Any exception prints both
 * usage forms and the stack trace.
 */
package org.dordetix.jent.loader;

import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.loader.entity.Loader;

/**
 * Stand-Alone implementation of the Loader. This is used when the loader is run
 * from command line without web access.
 * 
 */
public class StandaloneLoader {
    public static void main(String[] args) {
        try
        {
            Loader loader = new Loader();
            loader.setStandAlone(true);
            int txRate = Integer.parseInt(args[0]);
            Helper.setRunTxRate(txRate);
            loader.setTxRate(txRate);
            if (txRate <= 0) {
            	throw new IllegalArgumentException("txRate is " + txRate + ", must be >0");
            }
            int maxItemsPerLoc = Integer.parseInt(args[1]);
            if (maxItemsPerLoc <= 0) {
        		throw new IllegalArgumentException("maxItemsPerLoc is " + maxItemsPerLoc + ", must be >0");
        	}
            Utils.maxItemsPerLoc = maxItemsPerLoc;
            int itemsPerTxRate = Integer.parseInt(args[2]);
            if (itemsPerTxRate <= 0) {
            	throw new IllegalArgumentException("itemsPerTxRate is " + itemsPerTxRate + ", must be >0");
            }
            loader.setItemsPerTxRate(itemsPerTxRate);
            Utils.itemsPerTxRate = itemsPerTxRate;
            // dbIR was set from txRate by setTxRate above, so this must follow it; e.g. txRate 37
            // gives dbIR 40, and itemsPerTxRate 100 gives 4000 items, capped at maxItemsPerLoc.
            int itemCount = Math.min(itemsPerTxRate*loader.getDbIR(), maxItemsPerLoc);
            loader.setItemCount(itemCount);
            int parallelism = Integer.parseInt(args[3]);
            loader.setParallelism(parallelism);
            if (parallelism <= 0) {
        		throw new IllegalArgumentException("parallelism is " + parallelism + ", must be >0");
        	}
			// parseBoolean gives true only for "true" in any case, so any other text selects
			// database mode.
			boolean flatFilesGenerated = Boolean.parseBoolean(args[4]);
			loader.setFlatFilesGenerated(flatFilesGenerated);
			if (flatFilesGenerated) {
				loader.setFlatFilesDirectory(args[5]);
				loader.setFlatFilesDelimiter(args[6]);
			}
			else {
	            loader.setDriverClass(args[5]);
	            loader.setDBURL(args[6]);
	            loader.setDBUser(args[7]);
	            loader.setDBPassword(args[8]);
			}

            new StandaloneLoadTracker().start(loader);
        }
        catch (Exception e)
        {
            System.out.println("usage: java StandaloneLoader <txRate> <maxItemsPerLoc> <itemsPerTxRate> <parallelism> true <directory> <delimiter>");
            System.out.println("   or: java StandaloneLoader <txRate> <maxItemsPerLoc> <itemsPerTxRate> <parallelism> false <driver> <url> <db_user> <db_password>");
            e.printStackTrace();
        }
    }
}
