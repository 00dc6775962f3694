/*
 * Static helpers shared by the loader and audit code: padding strings from prebuilt tables,
 * averaging, retrying work that fails on optimistic locking, closing JMS queue resources, deriving
 * sizing and batch schedules from a transaction rate or a duration, building vehicle descriptions,
 * and formatting counts. The padding tables are filled once in the static initializer, and every
 * pad method indexes them by the missing length, so padding is bounded by the table sizes.
 * retryIfOptLockEx relies on isOptLockEx to classify failures and on sleep restoring the interrupt
 * flag, so an interrupted thread stops retrying. The sizing values txRate, itemsPerTxRate,
 * maxItemsPerLoc and plannedLineBorrowPercent are public mutable statics shared by all callers.
 */
package org.dordetix.jent.common.util;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.persistence.EntityManager;
import javax.persistence.OptimisticLockException;

import org.dordetix.jent.common.Constants;
import org.dordetix.jent.common.WebProfileConstants;
import org.dordetix.jent.common.vehicle.entity.VehicleDescription;

public class Utils
{
    public static final Logger logger = Logger.getLogger(Utils.class.getName());

    /**
     * Size of the ZEROS table, so padZeros can add at most 19 zeros.
     */
    private static final int MAX_ZEROS = 20;

    private Utils()
    {
    }

    private static final String[] ZEROS;

    /**
     * Declared as a char but used as the number 80; the asterisk, space and dot tables have 81
     * entries so a pad of the full width is indexable.
     */
    public static final char MAX_LOADER_REPORT_WIDTH = 80 /* console width */;

    private static final String[] ASTERISKS;
    
    private static final String[] SPACES;

    private static final String[] DOTS;

    private static final DecimalFormat entityCountFormat = new DecimalFormat ("###,###,###,###,###,###");
    
    private static final DecimalFormat varianceFormat = new DecimalFormat ("##.##");
    
    public static int txRate =  0;
    
    public static int itemsPerTxRate = Constants.ITEMS_PER_TXRATE;
    
    public static int maxItemsPerLoc = Constants.MAX_ITEMS_PER_LOC;
    
    public static int plannedLineBorrowPercent = Constants.PLANNED_LINE_BORROW_PERCENT;

    private static RandNum randNum = new RandNum();
    
    /**
     * Matched against exception messages in isOptLockEx, for failures that carry the stack-trace
     * text of an optimistic lock exception rather than the exception itself as a cause.
     */
    private static final String CAUSED_BY_OPTLOCKEX = "Caused by: javax.persistence.OptimisticLockException";

    /**
     * Each table entry i holds exactly i copies of its character, entry 0 being empty, so a pad of
     * n characters is a single lookup.
     */
    static
    {
        ZEROS = new String[MAX_ZEROS];
        ZEROS[0] = "";
        for (int i = 1; i < ZEROS.length; i++)
        {
            ZEROS[i] = ZEROS[i - 1] + '0';
        }

        ASTERISKS = new String[MAX_LOADER_REPORT_WIDTH + 1];
        ASTERISKS[0] = "";
        for (int i = 1; i <= MAX_LOADER_REPORT_WIDTH ; i++)
        {
            ASTERISKS[i] = ASTERISKS[i - 1] + '*';
        }

        SPACES = new String[MAX_LOADER_REPORT_WIDTH + 1];
        SPACES[0] = "";
        for (int i = 1; i <= MAX_LOADER_REPORT_WIDTH ; i++)
        {
            SPACES[i] = SPACES[i - 1] + ' ';
        }
        
        DOTS = new String[MAX_LOADER_REPORT_WIDTH + 1];
        DOTS[0] = "";
        for (int i = 1; i <= MAX_LOADER_REPORT_WIDTH ; i++)
        {
            DOTS[i] = DOTS[i - 1] + '.';
        }
    }
    


    /**
     * The gap toLength minus the string's length indexes ZEROS, so it must be at most 19; a string
     * already at or past toLength is returned unchanged, as in padZeros("42", 5) giving "00042".
     */
    public static String padZeros(final String str, final int toLength)
    {
        int l = str.length();
        if (l >= toLength)
        {
            return str;
        }
        return ZEROS[toLength - l] + str;
    }


    /**
     * With no arguments this divides 0 by 0 and returns NaN.
     */
    public static double avg(double... a)
    {
        double sum = 0;
        for (double v : a)
        {
            sum += v;
        }
        return sum / a.length;
    }

    /**
     * Gives weight weightedPercentage to a and the rest to b, so 0.25, 8 and 4 give 2 + 3 = 5.
     */
    public static double weightedAvg(final double weightedPercentage, final double a, final double b)
    {
        return weightedPercentage * a + (1 - weightedPercentage) * b;
    }
    
    /**
     * Walks the cause chain from t and answers true at the first link that is an
     * OptimisticLockException or whose message contains the stack-trace marker text.
     */
    public static boolean isOptLockEx (Throwable t)
    {
        for (; t != null; t = t.getCause())
        {
            if (t instanceof OptimisticLockException)
            {
                return true;
            }
            else if (t.getMessage() != null && t.getMessage().indexOf(CAUSED_BY_OPTLOCKEX) != -1)
            {
                return true;
            }
        }
        
        return false;
    }
    

    
    /**
     * Unit of work for retryIfOptLockEx that returns nothing; the overload below adapts it to the
     * value-returning form.
     */
    public interface Retryable
    {
        void retry();
    }
    
    public static interface RetryableWithReturnValue<T>
    {
      T retry ();
    }

    
    /**
     * Calls r.retry until it returns, repeating after a random pause of 0 to 50 ms only while the
     * RuntimeException thrown is judged an optimistic lock failure and the thread is not
     * interrupted; any other exception, or any failure once interrupted, is rethrown unchanged.
     */
    public static <T> T retryIfOptLockEx(
        RetryableWithReturnValue <T> r)
    {
        while (true)
        {
            try
            {
                return r.retry();
            }
            catch (RuntimeException t)
            {
                if (isOptLockEx (t) && !Thread.currentThread().isInterrupted())
                {
                    if (logger.isLoggable(Level.FINE))
                    {
                        logger.log(Level.FINE, "", t);
                    }
                    // short random pause before retrying
                    Utils.sleep(randNum.lrandom(0l,  50l));
                }
                else
                {
                    throw t;
                }
            }
        }
    }
    
    /**
     * Wraps r so it runs through the value-returning retry loop, returning null as the discarded
     * value.
     */
    public static void retryIfOptLockEx(final Retryable r)
    {
      retryIfOptLockEx (new RetryableWithReturnValue<Object>()
      {
        public Object retry()
        {
          r.retry();
          return null;
        }
      });
    }

    /**
     * Closes the underlying connection, session and sender tolerating any
     * exceptions.
     * 
     * @param sender
     * @param session
     * @param connection
     */
    public static void close(QueueSender sender, QueueSession session,
            QueueConnection connection)
    {
        // Each close is in its own try so a failure on one resource does not keep the others from
        // being closed, and null arguments are skipped.
        try
        {
            if (connection != null)
            {
                connection.close();
            }
        }
        catch (Throwable e)
        {
        }
        try
        {
            if (session != null)
            {
                session.close();
            }
        }
        catch (Throwable e)
        {
        }
        try
        {
            if (sender != null)
            {
                sender.close();
            }
        }
        catch (Throwable e)
        {
        }
    }
    
    
    /**
     * On interruption the stack trace is printed and the thread's interrupt flag is set again, so
     * callers can still detect the interrupt.
     */
    public static void sleep(final long sleepMillis)
    {
        try
        {
            Thread.sleep(sleepMillis);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }
    
    
    /**
     * Computes |a/b - 1|; a zero b gives Infinity or NaN by double arithmetic, and 1050 against
     * 1000 gives 0.05.
     */
    public static double relativeDifference(final Number a, final Number b)
    {
        return Math.abs(a.doubleValue()/b.doubleValue() - 1);
    }
    
    /**
     * Rounds txrate up to the next multiple of its leading power of ten: for 345 the step is
     * 10^floor(log10 345) = 100, and ceil(3.45) * 100 gives 400, while a one-digit rate such as 7
     * stays 7.
     */
    public static int getLIR(int txrate)
    {
        double log10 = Math.log(10);
        double step = Math.floor(Math.pow(10,  Math.floor(Math.log(txrate)/log10)));
        return (int) Math.ceil(txrate/step)* (int) step;
    }

    /**
     * Item count scaled by lir, capped at maxItemsPerLoc.
     */
    public static long getA(int lir)
    {
        return Math.min(maxItemsPerLoc, lir * itemsPerTxRate);
    }

    /**
     * Number of locations needed to hold itemsPerTxRate * lir items at getA(lir) per location: if
     * itemsPerTxRate were 10 and maxItemsPerLoc 1000, lir 400 needs 4000 items, getA gives 1000,
     * and the result is 4; below the cap the result is 1.
     */
    public static long getL(int lir)
    {
        return (long) Math.ceil((float)itemsPerTxRate*lir/getA(lir));
    }
    
    public static String auditFailMsg(String s, long expected, long actual,
            double variation)
    {
        // The relative difference of actual to expected, rounded to two decimals, so actual 1050
        // against expected 1000 reports 0.05.
        double diff = ((double)Math.round(100*relativeDifference(Double.valueOf(actual), Double.valueOf(expected))))/100;
        return auditFailMsg(s, expected, actual) + ", relative difference: " + diff + ", allowed variation: "
                + variation; 
    }

    public static String auditFailMsg(String s, long expected, long actual)
    {
        return "Invalid initial state for the " + s + " table expected: " + expected + ", actual: "
                + actual;
    }
    
    
    /**
     * Reads the static QUERY_COUNT field of cls by reflection as the name of a named query and
     * runs it, expecting a single numeric result; any failure, such as a missing field or a
     * non-numeric result, is rethrown as a RuntimeException wrapping the cause.
     */
    public static  long count(final EntityManager em, final Class<?> cls)
    {
        try
            {
                Field f = cls.getDeclaredField("QUERY_COUNT");
                f.setAccessible(true);
                String queryName = (String) f.get(null);
                return ((Number) em.createNamedQuery(queryName).
                        getSingleResult()).longValue();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
    }
    

    public static int getTimeBetweenBatches(int steadyStateDuration)
    {
        // Default to 20 minutes between batches
        int timeBetween = 20 * Constants.SECS_PER_MIN;
        // Durations under 1800 get half, those from 1800 up to 3599 a third, so 3000 gives 1000,
        // and longer ones the fixed 20-minute value.
        if (steadyStateDuration < 1800)
        {
            // Less than 3 * 10 min, just use half the time
            timeBetween = steadyStateDuration / 2;
        }
        else if (steadyStateDuration < 3600)
        {
            // less than 6 * 10 min, just use a third of the time
            timeBetween = steadyStateDuration / 3;
        }
        return timeBetween;
    }

    /**
     * Under 1800 gives one batch, 1800 to 3600 inclusive keeps two, and longer durations get one
     * batch per full 20-minute interval.
     */
    public static int getNumberOfBatches(int steadyStateDuration)
    {
        int numberOfBatches = 2;
        if (steadyStateDuration < 1800)
        {
            // Less than 3 * 10 min, just use one batch
            numberOfBatches = 1;
        }
        else if (steadyStateDuration > 3600)
        {
            // Compute number of full 20 min iterations
            int timeBetween = 20 * Constants.SECS_PER_MIN;
            numberOfBatches = steadyStateDuration / timeBetween;
            // A final partial interval shorter than a tenth of an interval does not count: with a
            // 1200-second interval, 4900 gives 4 batches minus one for the 100-second remainder,
            // so 3, while 5000 keeps 4.
            if ((steadyStateDuration % timeBetween) < (timeBetween / 10))
            {
                // The remainder isn't larger than 1/10 interval, don't use
                // another full interval
                --numberOfBatches;
            }
        }
        return numberOfBatches;
    }

    /**
     * Scales the per-scale description count by scale and clamps it between the
     * models-times-transmissions minimum and maximum from CarNameGen; the warning is logged only
     * when the upper clamp applies and outputWarning is set.
     */
    public static int getVehicleDescriptorCount(final int scale, boolean isFullProfile, boolean outputWarning)
    {
        final int maximumNumberOfVehicles =
                CarNameGen.getMaxNumModels() * CarNameGen.getTransmissions().length;

        int vehicleDescriptionCount =
                WebProfileConstants.getVehicleDescriptionsPerScale(isFullProfile) * scale;
        if (vehicleDescriptionCount > maximumNumberOfVehicles)
        {
            if (outputWarning)
            {
                logger.log(Level.WARNING, "Number of vehicles " + vehicleDescriptionCount
                        + " is larger than max number of vehicles " + maximumNumberOfVehicles
                        + " setting the size to max");
            }
            vehicleDescriptionCount = maximumNumberOfVehicles;
        }
        else
        {
            final int minimumNumberOfVehicles =
                    CarNameGen.getNumModels() * CarNameGen.getTransmissions().length;
            if (vehicleDescriptionCount < minimumNumberOfVehicles)
            {
                vehicleDescriptionCount = minimumNumberOfVehicles;
            }
        }
        return vehicleDescriptionCount;
    }
    
    /**
     * Builds one description per transmission, all sharing make, model and year, each with its own
     * random class, drivetrain and price from carNames; the method is synchronized on the Utils
     * class, so concurrent callers take turns drawing from their generators.
     */
    public static synchronized VehicleDescription[] createVehicleDescriptions(final CarNameGen carNames,
            final String make, final String model, final int year)
    {
        String[] transmission = CarNameGen.getTransmissions();

        VehicleDescription[]vehicles = new VehicleDescription[transmission.length]; 
        
        for (int i = 0; i < transmission.length; i++) {
            VehicleDescription v = new VehicleDescription();
            vehicles[i] = v;
            v.setMake(make);
            v.setModel(model);
            v.setYear(year);
            v.setVclass(carNames.getRandomVehicleClass());
            v.setDrivetrain(carNames.getRandomDriveTrain());
            v.setMsrp(carNames.getMsrp().intValue());
            v.setTransmission(transmission[i]);
        }

        return vehicles;
    }
    
    /**
     * The id is zero-padded to PART_POSTFIX_LENGTH after the prefix; getVehicleId reverses this by
     * dropping the prefix's length in characters and parsing the rest, leading zeros included.
     */
    public static String getPartNumber(final Long vehicleId)
    {
        return Constants.PART_PREFIX + padZeros(Long.toString(vehicleId), Constants.PART_POSTFIX_LENGTH);
    }

    public static Long getVehicleId(String itemId)
    {
        return Long.valueOf(itemId.substring(Constants.PART_PREFIX.length()));
    }

    public static  String rpadSpace(final String str, final int toLength)
    {
        return rpad (str, toLength, SPACES);
    }

    public static  String lpadSpace(final String str, final int toLength)
    {
        return lpad (str, toLength, SPACES);
    }

    public static  String lpadSpace(final Integer i, final int toLength)
    {
        return lpad (i.toString(), toLength, SPACES);
    }
    
    public static  String lpadAsterisks(final String str, final int toLength)
    {
        return lpad (str, toLength, ASTERISKS);
    }

    public static  String rpadAsterisks(final String str, final int toLength)
    {
        return rpad (str, toLength, ASTERISKS);
    }

    public static  String rpadDots(final String str, final int toLength)
    {
        return rpad (str, toLength, DOTS);
    }

    public static  String lpadDots (final String str, final int toLength)
    {
        return lpad (str, toLength, DOTS);
    }

    public static  String lpadDots (final Integer i, final int toLength)
    {
        return lpad (i.toString(), toLength, DOTS);
    }

    /**
     * Shared by every padding method: a string already at or past toLength is returned as is;
     * otherwise the gap, at most 80, indexes the given table, so rpad("ab", 5, DOTS) gives
     * "ab...".
     */
    private static  String rpad (final String str, final int toLength, final String[] raw)
    {
        int suppliedLength = str.length();
        if (suppliedLength >= toLength)
        {
            return str;
        }
        int pad = toLength - suppliedLength;
        return str + raw[pad];
    }

    /**
     * Same rule as rpad with the fill placed before the string, so lpad("7", 3, SPACES) gives "
     * 7".
     */
    private static  String lpad (final String str, final int toLength, final String[] raw)
    {
        int suppliedLength = str.length();
        if (suppliedLength >= toLength)
        {
            return str;
        }
        return raw[toLength - suppliedLength] + str;
    }

    public static String formatEntityCount (final long count)
    {
        // Formats with grouping separators for the default locale and no fraction digits, for
        // example 1234567 as "1,234,567" in an English locale.
        return entityCountFormat.format(count);
    }

    
    public static String formatVariance (final double value)
    {
        // Keeps at most two fraction digits and drops trailing zeros, so 3.14159 prints as "3.14"
        // and 2.0 as "2".
        return varianceFormat.format(value);
    }
    
    
}
