package org.dordetix.jent.common;

public interface CommonConstants {

    /**
     * This benchmark specifies the time durations in seconds.
     */
    public static final int MILLIS_PER_SEC = 1000;
    
    public static final String SCALE_NAME = "txRate";
    public static final String BENCHMARK_VERSION = "1.0.0";
    
    public static final int RAMP_UP     = 600;
    public static final int STEADY_STATE = 3600;
    public static final int RAMP_DOWN   = 300;

    static String getRunTimesString(int rampUp, int steadyState, int rampDown) {
        return rampUp + " / " + steadyState + " / " + rampDown;
    }
    /**
     * With the defaults this reads "600 / 3600 / 300".
     */
    static final String expectedRunTimes =
            getRunTimesString(RAMP_UP, STEADY_STATE, RAMP_DOWN);

    /**
     * This benchmark generates sensible default values to meet the database
     * size requirement of the scale.
     */
    public static final int VEHICLES_PER_THREAD  = 20;
    public static final int POLICYHOLDERS_PER_THREAD  = 4;
    /**
     * Zero per thread, so the insurance and coverage counts derived from it are always zero.
     */
    public static final int INSURANCES_PER_THREAD = 0;
    public static final int POLICY_COVERAGES_PER_THREAD = 0;
    public static final double POLICY_HOLDER_VEHICLE_PROBABILITY = 0.8;
    /**
     * 75 * 1000 = 75000.
     */
    public static final int MAX_ITEMS_PER_LOC = 75*1000;
    public static final int ITEMS_PER_TXRATE  = 100;
    public static final int ITEMS_PER_CATEGORY = 200;
    public static final int EVERY_XTH_DEALER_WITH_BAD_CREDIT = 10;
    public static final int MIN_INVENTORY_PER_DEALER = 5;
    public static final int MAX_INVENTORY_PER_DEALER = 10;

    public static final int MIN_INVENTORY_VEHICLE_COUNT = 1;
    public static final int MAX_INVENTORY_VEHICLE_COUNT = 5;

    public static final int SCALE_OF_AMOUNTS = 2;

    /**
     * 200 * 1024 = 204800 bytes.
     */
    public static final int DEFAULT_CONNECTION_READ_BUFFER_SIZE = 200 * 1024;


    public static final int PLANNED_LINE_BORROW_PERCENT = 10;

    /**
     * This is a constant defined in the benchmark as, by specification, a
     * percentage with a value of 100.
     */
    public static final double _100_PERCENT = 100;
    public static final double _100_PERCENTAGE = 1.0;

    /**
     * This benchmark specifies a mix requirement deviation.
     */
    public static final double CYCLE_DEVIATION = 5; // in percent of cycle time

    /**
     * This benchmark specifies a maximum percentage for both mix and cycle
     * time deviations.
     */
    public static final double _1_PERCENT_ALLOWED_VARIATION = 0.01;
    /**
     * These are fractions (0.05 means 5 percent), unlike CYCLE_DEVIATION, which holds 5 in percent
     * units.
     */
    public static final double _5_PERCENT_ALLOWED_VARIATION = 0.05;
    
  /**
    * This benchmark specifies the maximum X% error rate for a benchmark result
    * to be valid.
   */
    public static final double MAX_ERROR_RATE = .01;

    public static final String WEBPROFILE_METRIC_NAME = "WebjOPS";

    /**
     * This benchmark specifies specific setup and asset class names.
     */
    public static final String INSURANCE_DRIVER_NAME = "InsuranceDriver";
    public static final String INSURANCE_METRIC_NAME = "Insurance " + WEBPROFILE_METRIC_NAME;
    public static final String INSURANCE_OPS_UNIT_NAME = "Insurance Web Operations";
    
    public static final int INSURANCE_CYCLE_MEAN_TIME_SEC = 10;
    /**
     * 10 s * 1000 = 10000 ms.
     */
    public static final int INSURANCE_CYCLE_MEAN_TIME_MILLIS = INSURANCE_CYCLE_MEAN_TIME_SEC * MILLIS_PER_SEC;
    
    /**
     * This benchmark specifies the threads per scale for the runs.
     */
    public static final int INSURANCE_THREADS_PER_SCALE_FOR_FULL_PROFILE = 10;
    public static final int INSURANCE_THREADS_PER_SCALE_FOR_WEB_PROFILE = 10;
    
  }
