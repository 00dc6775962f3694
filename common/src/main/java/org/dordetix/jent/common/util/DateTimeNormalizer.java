package org.dordetix.jent.common.util;

import java.util.Calendar;

/**
 * Normalizes points in time to what the database column types keep.
 */
public class DateTimeNormalizer
{
    private DateTimeNormalizer()
    {
    }

    /**
     * @return the millis of midnight (local time) of the day of millis, as a java.sql.Date holds it
     */
    public static long normalizeSqlDateMillis(long millis)
    {
        // Uses the JVM's default time zone, e.g. 14:35:12.345 local becomes 00:00:00.000 of the
        // same local day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
