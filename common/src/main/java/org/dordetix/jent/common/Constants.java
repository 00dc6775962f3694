/*
 * Extends the shared benchmark constants with the dealer and manufacturing workload settings:
 * operation names and mix percentages, pacing times, order and work-order size ranges, cipher
 * suite names, and per-scale counts derived from per-thread figures. The static count methods turn
 * a txRate into table sizes. Each asks Utils for a value derived from the rate, then for A and L
 * from that value, combines them with the fixed factor 9.75 and truncates the product to long.
 */
package org.dordetix.jent.common;

import org.dordetix.jent.common.util.Utils;

public interface Constants extends CommonConstants {

    public static final String BENCHMARK_NAME =         "SPECjEnterprise-Full-Profile";

    /**
     * This benchmark specifies time conversion factors.
     */
    public static final int SECS_PER_MIN = 60;
    /**
     * 60 * 1000 = 60000 milliseconds in a minute; RELOGIN_TIME_INTERVAL_MILLIS multiplies it by 30
     * to get 1,800,000.
     */
    public static final int MILLIS_PER_MIN = SECS_PER_MIN * MILLIS_PER_SEC;
    public static final int MICROS_PER_MILLI = 1000;
    public static final int NANOS_PER_MICRO = 1000;
    /**
     * 1000 * 1000 = 1,000,000 nanoseconds per millisecond, built from the two smaller factors so
     * the chain stays consistent.
     */
    public static final int NANOS_PER_MILLI = NANOS_PER_MICRO * MICROS_PER_MILLI;

    /**
     * This benchmark defines the operation names for vehicle creation
     * using the JSON and the XML format.
     */
    public static final String CREATE_VEHICLE_JSON_OP_NAME = "CreateVehicleJSON";
    public static final String CREATE_VEHICLE_XML_OP_NAME = "CreateVehicleXML";

    /**
     * This benchmark defines the mix of create vehicle operations Vehicle for json/xml operations.
     */
    public static final int CREATE_VEHICLE_XML_MIX = 50; // in percent
    /**
     * The two create-vehicle mixes are percentages that add up to 50 + 50 = 100.
     */
    public static final int CREATE_VEHICLE_JSON_MIX = 50; // in percent
    
    /**
     * This benchmark specifies the number of threads per scale factor.
     */
    public static final double DEALERS_PER_THREAD = 50;
    public static final int DEALER_THREADS_PER_SCALE = 10;
    /**
     * DEALERS_PER_THREAD is a double, so it is cast to int before the multiply: 10 * 50 = 500
     * dealers per scale unit.
     */
    public static final int DEALERS_PER_SCALE = DEALER_THREADS_PER_SCALE * (int) DEALERS_PER_THREAD;
    /*
     * This benchmark defines the length of the random part number suffix.
     */
    public static final String PART_PREFIX = "00001MITEM";
    public static final int PART_POSTFIX_LENGTH = 10;
    
    public static final int ORDERS_PER_TXRATE = 50;
    public static final int WORKORDERS_PER_TXRATE = 100;

    public static final String METRIC_NAME = "EjOPS";

    /**
     * This benchmark specifies mix requirement deviations.
     */
    public static final double MIX_DEVIATION = 2.5; // in percent

    /**
     * This benchmark specifies specific setup and assets.
     */
    public static final String DEALER_DRIVER_NAME = "DealerDriver";
    /**
     * Concatenated once at interface initialisation, giving "Dealer EjOPS"; MFG_METRIC_NAME
     * follows the same pattern.
     */
    public static final String DEALER_METRIC_NAME = "Dealer " + METRIC_NAME;

    public static final String PURCHASE_OP_NAME = "Purchase";
    public static final String MANAGE_OP_NAME = "Manage";
    public static final String BROWSE_OP_NAME = "Browse";

    /**
     * Yields "Purchase/Manage/Browse Transactions" from the three operation names, so renaming an
     * operation changes this label too.
     */
    public static final String DEALER_OPS_UNIT_NAME = PURCHASE_OP_NAME
                                    + "/" + MANAGE_OP_NAME + "/" + BROWSE_OP_NAME
                                    + " Transactions";

    /**
     * This benchmark specifies the pacing and mix of the dealer driver.
     */
    public static final int DEALER_CYCLE_MEAN_TIME_SEC = 10;
    public static final int DEALER_CYCLE_MEAN_TIME_MILLIS = DEALER_CYCLE_MEAN_TIME_SEC * MILLIS_PER_SEC;
    public static final int DEALER_ID_OVERLAP_PERCENTAGE = 10; // in percent
    /**
     * 10 * 0.01 = 0.1, the overlap percentage expressed as a fraction.
     */
    public static final double DEALER_ID_OVERLAP_SCALE = DEALER_ID_OVERLAP_PERCENTAGE * 0.01;

    /**
     * The purchase, manage and browse mixes are percentages summing to 25 + 25 + 50 = 100.
     */
    public static final int PURCHASE_MIX = 25; // in percent
    public static final int MANAGE_MIX = 25; // in percent
    public static final int BROWSE_MIX = 50; // in percent

    public static final double DEALER_MAX90TH = 2.0; // in seconds

    // globally defined relogin interval of 30 minutes.
    public static final long RELOGIN_TIME_INTERVAL_MILLIS = 30 * MILLIS_PER_MIN; 
    

    public static final double LARGE_ORDER_PERCENTAGE = 0.1;

    public static final double DEFERRED_ORDER_PERCENTAGE = 0.5;

    public static final double CHECKOUT_ENTIRE_CART_PERCENTAGE = 0.5;
    public static final double REFILL_CART_PERCENTAGE = 0.8;

    public static final int MIN_ORDERLINE_COUNT = 1;
    public static final int MAX_ORDERLINE_COUNT = 5;
    public static final int REMAINING_ORDERLINE_COUNT = 1;

    public static final int MIN_ORDER_VEHICLE_COUNT = 10;
    public static final int MAX_ORDER_VEHICLE_COUNT = 20;

    public static final int MIN_LARGE_ORDER_VEHICLE_COUNT = 105;
    public static final int MAX_LARGE_ORDER_VEHICLE_COUNT = 200;

    public static final int OPEN_ORDER_DEFAULT_CANCEL_GROUP_SIZE = 1;
    public static final int OPEN_ORDER_BIG_CANCEL_GROUP_SIZE = 5;
    public static final int VEHICLES_NOT_SOLD = 10;

    public static final int FORWARD_BROWSES_PER_BROWSE_OP = 10;
    public static final int BROWSE_BACKWARD_EVERY_XTH_BROWSE = 3;

    public static final String MFG_DRIVER_NAME = "MfgDriver";

    public static final String MFG_METRIC_NAME = "Mfg " + METRIC_NAME;

    public static final String MFG_OPS_UNIT_NAME = "Work Orders";

    public static final int MFG_CYCLE_MEAN_TIME_SEC = 5;
    public static final int MFG_CYCLE_MEAN_TIME_MILLIS = MFG_CYCLE_MEAN_TIME_SEC * MILLIS_PER_SEC;
    /**
     * Integer division: 10 / 3 = 3 threads per scale, with the remainder dropped.
     */
    public static final int MFG_THREADS_PER_SCALE = DEALER_THREADS_PER_SCALE / 3;

    public static final int NON_EXISTING_BORROWED_LOCATION = -1;

    public static final double MFG_MAX90TH = 5; // in seconds

    public static final int WORK_ORDER_MIN_QUANTITY = 5;
    public static final int WORK_ORDER_MAX_QUANTITY = 6;
    public static final double SMALL_WORK_ORDER_PERCENTAGE = 0.75;
    public static final int WORK_ORDER_PROCESSING_TIME_MILLIS = 333;

    public static final String DEALER_CIPHER_SUITE             = "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256";
    public static final String MFG_CIPHER_SUITE      = "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256";

    public static final int DEALER_INVENTORY_PER_THREAD = 375;

    /**
     * 375 * 10 = 3750.
     */
    public static final int DEALER_INVENTORY_PER_SCALE  = DEALER_INVENTORY_PER_THREAD
            * Constants.DEALER_THREADS_PER_SCALE;

    /**
     * (1 + 5) / 2 is integer division giving 3, and the double 50 is cast to 50L, so the value is
     * 150.
     */
    public static final long ORDERLINE_PER_SCALE             = (long) Constants.DEALERS_PER_THREAD * ((Constants.MIN_ORDERLINE_COUNT + Constants.MAX_ORDERLINE_COUNT) / 2);

    public static final long SUPPLIER_COUNT = 10;

    public static final short RUN_CONFIG_COUNT = 3;

    /*
     * Number of component records: 9.75 * A * L
     */
    public static long getComponentCount(int txRate) {
        // Utils.getLIR maps the txRate to an int, and Utils.getA and Utils.getL derive the two
        // factors from it. The long cast truncates toward zero, so A = 4 and L = 2 give 9.75 * 4 *
        // 2 = 78.
        int lir = Utils.getLIR(txRate);

        double A = Utils.getA(lir);
        double L = Utils.getL(lir);

        return (long) (9.75 * A * L);
    }

    public static long getSupplierComponentCount(int txRate) {
        int lir = Utils.getLIR(txRate);

        double A = Utils.getA(lir);

        // Same formula as getComponentCount, but with the fixed SUPPLIER_COUNT of 10 in place of
        // L; A = 4 gives 390.
        return (long) (9.75 * A * SUPPLIER_COUNT);
    }

    public static long getPartCount(int txRate) {
        int lir = Utils.getLIR(txRate);

        double A = Utils.getA(lir);

        // Uses A twice instead of L: A = 4 gives 4 * 9.75 * 4 = 156.
        return (long) (A * 9.75 * (A));
    }
    public static long getBomCount(int txRate) {
        int lir = Utils.getLIR(txRate);

        double A = Utils.getA(lir);

        // A = 4 gives 40; a fractional A is truncated after multiplying, so 4.25 gives 42.
        return (long) (A * 10);
    }

    /* Inventory: (A + 9.75 * A) * L */
    public static long getInventoryCount(int txRate) {
        int lir = Utils.getLIR(txRate);

        double A = Utils.getA(lir);
        double L = Utils.getL(lir);

        // Equals 10.75 * A * L; A = 4 and L = 2 give 86.
        return (long) ((A + (9.75 * A)) * L);
    }
    
    /**
     * Like every field in an interface, these are implicitly static and final even without the
     * final keyword.
     */
    public static long PURCHASE_ORDER_PER_THREAD = 20;
    public static long PURCHASE_ORDERLINE_PER_THREAD = 100;

}
