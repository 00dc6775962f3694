/*
 * Shared constants for the load drivers and the supplier emulator: unit conversions, run phase
 * lengths, data population sizes, report tolerances, and for each driver its operation names,
 * default mix weights, mean cycle times and threads per unit of scale. A class that implements
 * this interface, as Utils does, can use the names unqualified. Several values are derived from
 * others by hand, so a change to one of them has to be carried over to the values that depend on
 * it.
 */
package org.dordetix.jent.common;

public interface Constants
{
   /** Time: */
   public static final int SECS_PER_MIN   = 60;
   public static final int MILLIS_PER_SEC = 1000;
   /**
    * Equals SECS_PER_MIN * MILLIS_PER_SEC = 60 * 1000, but it is written as a literal, so it will
    * not follow a change to either factor.
    */
   public static final int MILLIS_PER_MIN = 60000;
   public static final int MICROS_PER_MILLI = 1000;
   public static final int NANOS_PER_MICRO  = 1000;
   /**
    * Equals NANOS_PER_MICRO * MICROS_PER_MILLI = 1000 * 1000, also written as a literal.
    */
   public static final int NANOS_PER_MILLI = 1000000;



   /**
    * The phase lengths are strings holding whole seconds, for example "600" is 10 minutes and
    * "3600" is one hour, so they have to be parsed before any arithmetic.
    */
   public static final String RAMP_UP = "600";  // in seconds
   public static final String STEADY_STATE = "3600";
   public static final String RAMP_DOWN = "300";

   /** Configuration: */
   public static final double _100_PERCENT = 100.0;
   /**
    * The scale for fractions: 1.0 stands for 100 percent. Utils.weightedAvg subtracts its weight
    * from this value, so the fractional constants below, such as 0.75, are read against this scale
    * and not against _100_PERCENT.
    */
   public static final double _100_PERCENTAGE = 1.0;

   public static final int CUSTOMERS_PER_SCALE = 7500;
   public static final int EVERY_XTH_CUSTOMER_WITH_BAD_CREDIT = 10;
   public static final int MIN_INVENTORY_PER_CUSTOMER = 5;  // min vehicles
                                                                           // in dealer inventory
   public static final int MAX_INVENTORY_PER_CUSTOMER = 10;  // max vehicles
                                                                           //in dealer inventory
   public static final int MIN_INVENTORY_VEHICLE_COUNT = 1;
   /**
    * Vehicle counts run from 1 to 5, and the number of inventory entries per customer from 5 to
    * 10.
    */
   public static final int MAX_INVENTORY_VEHICLE_COUNT = 5;

   public static final String PART_PREFIX = "00001MITEM";
   /**
    * Utils.padZeros can pad an item number to this width: padZeros("42", 10) gives "0000000042".
    * That works because the width stays below the 20-entry zero table in Utils.
    */
   public static final int PART_POSTFIX_LENGTH = 10; // i.e., maximal length of itemID str
   public static final int ITEMS_PER_CATEGORY = 200;
   /**
    * Default for Utils.maxItemsPerLoc, the cap that Utils.getA applies to lir * itemsPerTxRate.
    */
   public static final int MAX_ITEMS_PER_LOC = 75000;
   /**
    * Default for Utils.itemsPerTxRate, the per-unit item count used by Utils.getA and getL.
    */
   public static final int ITEMS_PER_TXRATE = 100;
   // Defaults only
   public static final int ORDERS_PER_TXRATE = 750;
   public static final int WORKORDERS_PER_TXRATE = 100;

   /** Reports: */
   public static final int SCALE_OF_AMOUNTS = 2;

   public static final String  BENCHMARK_NAME = "SPECjEnterprise2010";
   public static final String  BENCHMARK_VERSION = "1.03";
   public static final String  SCALE_NAME = "txRate";
   public static final String  METRIC_NAME = "EjOPS";

   public static final double ALLOWED_METRICS_DEVIATION = 0.05;
   public static final double MIX_DEVIATION = 2.5;
   public static final double CYCLE_DEVIATION = 5.0;
   // for Data Audits
   public static final double ALLOWED_AUDIT_VARIATION = 0.05;

   /** Dealer Driver: */
   public static final String DEALER_DRIVER_NAME = "DealerDriver";
   public static final String DEALER_METRIC_NAME = "Dealer EjOPS";
   public static final String PURCHASE_OP_NAME = "Purchase";
   public static final String MANAGE_OP_NAME = "Manage";
   public static final String BROWSE_OP_NAME = "Browse";
   public static final String DEALER_OPS_UNIT_NAME = "Purchase/Manage/Browse Transactions";
   public static final int DEALER_CYCLE_MEAN_TIME_SEC = 10;
   /**
    * Derived value, 10 * 1000 = 10000 ms.
    */
   public static final int DEALER_CYCLE_MEAN_TIME_MILLIS = DEALER_CYCLE_MEAN_TIME_SEC*MILLIS_PER_SEC;
   public static final int DEALER_THREADS_PER_SCALE = 10; // threads per 1.0 scale
                                                          // e.g. 0.5 = 5 threads

   // Default mix for dealer ops
   public static final int PURCHASE_MIX = 25;
   /**
    * The three dealer weights add up to 100 (25 + 25 + 50), so Browse gets half of the default mix
    * and Purchase and Manage a quarter each.
    */
   public static final int MANAGE_MIX = 25;
   public static final int BROWSE_MIX = 50;
   public static final double DEALER_MAX90TH = 2;

   public static final long RELOGIN_TIME_INTERVAL_MILLIS = 1800000; // 30 min

   // Percentages below are relative to _100_PERCENTAGE.
   public static final double LARGE_ORDER_PERCENTAGE = 0.1;
   /**
    * 0.1 and 0.5 are fractions of _100_PERCENTAGE: one order in ten, and one in two.
    */
   public static final double DEFERRED_ORDER_PERCENTAGE = 0.5;
   public static final double CHECKOUT_ENTIRE_CART_PERCENTAGE = 0.5;
   public static final double REFILL_CART_PERCENTAGE = 0.8;

   public static final int MIN_ORDERLINE_COUNT     = 1;
   public static final int MAX_ORDERLINE_COUNT     = 5;
   public static final int REMAINING_ORDERLINE_COUNT = 1;

   /**
    * Normal orders range over 10 to 20 vehicles and large orders over 105 to 200, so the two
    * ranges never overlap.
    */
   public static final int MIN_ORDER_VEHICLE_COUNT = 10;
   public static final int MAX_ORDER_VEHICLE_COUNT = 20;
   public static final int MIN_LARGE_ORDER_VEHICLE_COUNT = 105;
   public static final int MAX_LARGE_ORDER_VEHICLE_COUNT = 200;

   public static final int OPEN_ORDER_DEFAULT_CANCEL_GROUP_SIZE = 1;
   /**
    * The cancel group size is 1 by default and 5 in the big case.
    */
   public static final int OPEN_ORDER_BIG_CANCEL_GROUP_SIZE = 5;

   public static final int VEHICLES_NOT_SOLD = 10;
   public static final int FORWARD_BROWSES_PER_BROWSE_OP = 10;
   public static final int BROWSE_BACKWARD_EVERY_XTH_BROWSE = 3;

   /** Manufacturing Driver: */
   public static final String MFG_DRIVER_NAME = "MfgDriver";
   public static final String MFG_METRIC_NAME = "Mfg EjOPS";
   public static final String MFG_OPS_UNIT_NAME = "Work Orders";
   public static final int MFG_CYCLE_MEAN_TIME_SEC = 5;
   /**
    * Derived value, 5 * 1000 = 5000 ms.
    */
   public static final int MFG_CYCLE_MEAN_TIME_MILLIS = MFG_CYCLE_MEAN_TIME_SEC*MILLIS_PER_SEC;
   public static final int MFG_THREADS_PER_SCALE = 3; // threads per 1.0 scale

   public static final String  CREATE_VEHICLE_EJB_OP_NAME   = "CreateVehicleEJB";
   public static final String  CREATE_VEHICLE_WS_OP_NAME    = "CreateVehicleWS";
   /**
    * With equal weights of 1 and 1, each of the two create-vehicle operations gets half of the
    * manufacturing mix.
    */
   public static final int CREATE_VEHICLE_EJB_MIX = 1; // weights are relative only
   public static final int CREATE_VEHICLE_WS_MIX  = 1;

   public static final int NON_EXISTING_BORROWED_LOCATION = -1;
   /**
    * Utils keeps a mutable field, plannedLineBorrowPercent, that starts at the same value, 10.
    */
   public static final int PLANNED_LINE_BORROW_PERCENT = 10;
   public static final double MFG_MAX90TH = 5;
   public static final int WORK_ORDER_MIN_QUANTITY = 5;
   /**
    * Work order quantities range over only 5 and 6. SMALL_WORK_ORDER_PERCENTAGE is a fraction of
    * _100_PERCENTAGE.
    */
   public static final int WORK_ORDER_MAX_QUANTITY = 6;
   public static final double SMALL_WORK_ORDER_PERCENTAGE = 0.75;

   public static final int WORK_ORDER_PROCESSING_TIME_MILLIS = 333;
  }
