package org.dordetix.jent.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.persistence.OptimisticLockException;

import org.dordetix.jent.common.Constants;

/**
 * Static helpers: zero padding, averages, retrying work that fails with an optimistic lock
 * exception, JNDI lookup of beans under several naming conventions, quiet closing of JMS
 * resources, and sizing arithmetic driven by a transaction rate, where getLIR's result feeds getA
 * and getL. The public static fields are mutable shared state, and getA and getL read the current
 * itemsPerTxRate and maxItemsPerLoc on each call.
 */
public class Utils implements Constants {

    public static final Logger logger = Logger.getLogger(Utils.class.getName());

    private Utils() {
    }

    private static final int MAX_ZEROS = 20;
    /**
     * ZEROS[n] holds n zeros, for n from 0 to 19, built once in the static block below.
     */
    private static final String[] ZEROS = new String[MAX_ZEROS];
    static {
        ZEROS[0] = "";
        for (int i = 1; i < MAX_ZEROS; i++) {
            ZEROS[i] = ZEROS[i - 1] + "0";
        }
    }
    public static int txRate = 0;
    
    public static int itemsPerTxRate = 100;
    public static int maxItemsPerLoc = 75000;
    public static int plannedLineBorrowPercent = 10;
    
    private static RandNum randNum = new RandNum();

    /** Returns str prefixed with zeros until length becomes toLength. */
    public static String padZeros(String str, int toLength) {
        int l = str.length();
        if (l >= toLength) {
            return str;
        }
        // padZeros("42", 5) returns ZEROS[3] + "42" = "00042"; the shortfall must stay below
        // MAX_ZEROS to index the table.
        return ZEROS[toLength - l] + str;
    }

    public static double avg(double... a) {
        double sum = 0;
        for (double v : a) {
            sum += v;
        }
        // With no arguments this divides 0 by 0 and returns NaN.
        return sum / a.length;
    }

    /**
     * Returns the weighted average of two values.
     * 
     * @param weightedPercentage
     *            the percentage weight as a value in [0,1]
     * @param a
     *            the first value
     * @param b
     *            the second value
     * @return the weighted average of the two values.
     */
    public static double weightedAvg(double weightedPercentage, double a,
            double b) {
        // For example weightedAvg(0.25, 8, 4) = 2 + 3 = 5.
        return weightedPercentage * a + (1 - weightedPercentage) * b;
    }

    // The optlockex exception may be wrapped in another exception and only
    // show up in its message text; this check also identifies that case.
    private static final String CAUSED_BY_OPTLOCKEX = "Caused by: javax.persistence.OptimisticLockException";

    /**
     * Walks the cause chain and matches either an OptimisticLockException instance or a message
     * containing the nested "Caused by" text, so a lock failure carried only as text is still
     * recognised.
     */
    public static boolean isOptLockEx(Throwable t) {
        while (t != null) {
            if (t instanceof OptimisticLockException
                    || (t.getMessage() != null && t.getMessage().indexOf(CAUSED_BY_OPTLOCKEX) != -1))
                return true;
            t = t.getCause();
        }
        return false;
    }

    public interface RetryableWithReturnValue<T> {
        public T retry();
    }

    public interface Retryable {
        public void retry();
    }

    /**
     * Calls r.retry until it returns. An optimistic lock failure is logged at FINE and retried
     * after a pause drawn by randNum.lrandom(0, 50), with no cap on attempts; any other
     * RuntimeException, or an interrupted thread, is rethrown at once. Because sleep re-sets the
     * interrupt flag, an interrupt during a pause ends the loop at the next lock failure.
     */
    public static <T> T retryIfOptLockEx(RetryableWithReturnValue<T> r) {
        for (;;) {
            try {
                return r.retry();
            } catch (RuntimeException t) {
                if (!isOptLockEx(t) || Thread.currentThread().isInterrupted()) {
                    throw t;
                }

                logger.log(Level.FINE, "", t);
                Utils.sleep(randNum.lrandom(0L,50L));
            }
        }
    }

    /**
     * Adapts a void Retryable to the value-returning form so both share one retry loop.
     */
    public static void retryIfOptLockEx(final Retryable r) {
        retryIfOptLockEx(new RetryableWithReturnValue<Object>() {
            public Object retry() {
                r.retry();
                return null;
            }
        });
    }

    private static final String LOOKUP_SERVICE_STR = "Service";
    private static final String LOOKUP_SESSION_STR = "Session";
    private static final String LOOKUP_LOCAL_STR = "Local";
    private static final String LOOKUP_REMOTE_STR = "Remote";
    private static final String LOOKUP_ALTERNATIVE_PREFIX = "JavaEE/specj/";

    /**
     * Replaces a trailing Service with Session, so OrderService becomes OrderSession; other names
     * are unchanged.
     */
    private static String getBeanName(Class<?> type) {
        String name = type.getSimpleName();
        if (name.endsWith(LOOKUP_SERVICE_STR)) {
            name = name.substring(
                    0,
                    name.length() - LOOKUP_SERVICE_STR.length()) + LOOKUP_SESSION_STR;
        }
        return name;
    }

    private static String getJNDINameByConvention(Class<?> type) {
        return getBeanName(type) + LOOKUP_REMOTE_STR;
    }

    /**
     * For type p.OrderService this gives JavaEE/specj/REMOTE/OrderSession/p.OrderSessionRemote; a
     * bean name ending in Local uses LOCAL in the second segment instead.
     */
    private static String getJNDINameByAlternativeConvention(Class<?> type) {
        String name = getBeanName(type);
        return LOOKUP_ALTERNATIVE_PREFIX
                + (name.endsWith(LOOKUP_LOCAL_STR) ? LOOKUP_LOCAL_STR
                        : LOOKUP_REMOTE_STR).toUpperCase() + "/" + name + "/"
                + type.getPackage().getName() + '.' + name
                + LOOKUP_REMOTE_STR;

    }
    
    /**
     * For type p.OrderService this gives p.OrderSessionRemote.
     */
    private static String getJNDINameByAnotherAlternativeConvention(Class<?> type) {
        return type.getPackage().getName() + '.' + getJNDINameByConvention(type);

    }

    /**
     * Tries candidate names in order: a system property keyed by the type's full name, if set,
     * then the package-qualified, plain and JavaEE/specj forms. The first lookup that returns
     * non-null wins. Only NamingException is caught, and the failed names are collected for the
     * final error message.
     */
    public static <T> T lookup(Class<T> type, Context ctx)
            throws NamingException {
        List<String> jndiNames = new ArrayList<String>();

        // If property with key = type.name set, use that first.
        String jndiName = System.getProperties().getProperty(type.getName());
        if (jndiName != null) {
            jndiNames.add(jndiName);
        }

        jndiNames.add(getJNDINameByAnotherAlternativeConvention(type));
        jndiNames.add(getJNDINameByConvention(type));
        jndiNames.add(getJNDINameByAlternativeConvention(type));

        Object result = null;
        Iterator<String> iter = jndiNames.iterator();
        String namesTried = "";
        while (result == null && iter.hasNext()) {
            jndiName = iter.next();
            try {
                if (logger.isLoggable(Level.FINE)) {
                    logger.fine("Looking up " + jndiName + "...");
                }
                result = ctx.lookup(jndiName);
            } catch (NamingException e) {
                if (namesTried.length() != 0)
                    namesTried += ", ";
                namesTried += jndiName;
            }
        }
        if (result == null) {
            throw new NamingException("Error looking up [" + type.getName()
                    + "; names tried = " + namesTried + "]");
        }

        // type.cast throws ClassCastException when the bound object is not of the requested type.
        return type.cast(result);
    }

    /**
     * Closes in the order connection, session, sender, skipping null arguments and swallowing
     * every Throwable, so one failure does not prevent the remaining closes.
     */
    public static void close(QueueSender sender, QueueSession session,
            QueueConnection connection) {
        try {
            if (connection != null)
                connection.close();
        } catch (Throwable t) {
        }
        try {
            if (session != null)
                session.close();
        } catch (Throwable t) {
        }
        try {
            if (sender != null)
                sender.close();
        } catch (Throwable t) {
        }
    }

    /**
     * An interrupt ends the sleep early; the stack trace is printed and the interrupt flag re-set
     * so callers can still see it.
     */
    public static void sleep(long sleepMillis) {
        try {
            Thread.sleep(sleepMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * Returns the relative difference of two numbers.
     * Relative difference = abs( value/expected - 1 )
     * @param a value
     * @param b comparison value
     * @return the relative difference
     */
    public static double relativeDifference(Number a, Number b) {
        // relativeDifference(110, 100) = |1.1 - 1| = 0.1.
        return Math.abs(a.doubleValue() / b.doubleValue() - 1);
    }
    
    /**
     * Rounds txrate up to the next multiple of its leading power of ten: for 345, step =
     * 10^floor(log10 345) = 100 and the result is ceil(3.45) * 100 = 400, while 1000 stays 1000.
     * For zero or a negative rate, step is 0 or NaN and the int casts make the result 0.
     */
    public static int getLIR(int txrate) {
    	double log10 = Math.log(10);
    	double step = Math.floor(Math.pow(10,Math.floor(Math.log(txrate)/log10)));
    	int LIR = (int) Math.ceil(txrate/step)*(int)step;

    	return LIR;
    }
    
    public static long getA(int lir) {
    	// With the defaults of 100 and 75000, lir 400 gives min(75000, 40000) = 40000 and lir 1000
    	// gives 75000; the product is computed in int before widening.
    	long A = Math.min(maxItemsPerLoc, lir*itemsPerTxRate);
    	return A;
    }
    
    public static long getL(int lir) {
    	// Computes ceil(itemsPerTxRate * lir / A) in float: lir 1000 gives ceil(100000 / 75000) =
    	// 2, and lir 400 gives 1.
    	long L = (long) Math.ceil((float)itemsPerTxRate*lir/getA(lir));
    	return L;
    }

    public static String auditFailMsg(String s, long expected, long actual,
            double variation) {
        // The relative difference is rounded to two decimals, so 0.12345 becomes 0.12.
        double diff = Math.round(100 * relativeDifference(actual, expected)) / 100.;
        return auditFailMsg(s, expected, actual) + ", relative difference: " + diff + ", allowed variation: " + variation;
    }

    public static String auditFailMsg(String s, long expected, long actual) {
        return "Invalid initial state for the " + s + " table" + " expected: "
                + expected + ", actual: " + actual;
    }
}
