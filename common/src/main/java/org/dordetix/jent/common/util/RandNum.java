package org.dordetix.jent.common.util;

import java.util.Random;

/**
 * Random numbers and strings in closed ranges, repeatable when seeded.
 */
public class RandNum extends Random
{
    private static final long serialVersionUID = 1L;

    private static final String ALPHANUM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public RandNum()
    {
        super();
    }

    /**
     * The same seed gives the same sequence of values.
     */
    public RandNum(long seed)
    {
        super(seed);
    }

    /**
     * @return a random int in [lo, hi], both included
     */
    public int random(int lo, int hi)
    {
        return (int) lrandom(lo, hi);
    }

    /**
     * @return a random long in [lo, hi], both included
     */
    public long lrandom(long lo, long hi)
    {
        // Scales [0, 1) onto hi - lo + 1 whole steps, e.g. lo 1 and hi 6 give 1 to 6 with equal
        // odds.
        return lo + (long) (nextDouble() * (hi - lo + 1));
    }

    /**
     * @return a random double in [lo, hi)
     */
    public double drandom(double lo, double hi)
    {
        return lo + nextDouble() * (hi - lo);
    }

    /**
     * @return a random alphanumeric string of minLen to maxLen characters
     */
    public String makeAString(int minLen, int maxLen)
    {
        int len = random(minLen, maxLen);
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
        {
            // Each character is drawn from the 62 letters and digits with equal odds.
            sb.append(ALPHANUM.charAt(nextInt(ALPHANUM.length())));
        }
        return sb.toString();
    }
}
