/*
 * Checks RandNum's ranges: random and lrandom include both ends, drandom includes only the lower
 * end, and makeAString's length stays within its bounds. Equal seeds must give equal sequences.
 */
package org.dordetix.jent.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class RandNumTest {

    @Test
    public void staysWithinItsBoundsAndReachesBoth() {
        RandNum r = new RandNum();
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 2000; i++) {
            int n = r.random(3, 7);
            assertTrue(n >= 3 && n <= 7, "random " + n);
            seen.add(n);
            long l = r.lrandom(-2L, 2L);
            assertTrue(l >= -2 && l <= 2, "lrandom " + l);
            double d = r.drandom(1.5, 2.5);
            assertTrue(d >= 1.5 && d < 2.5, "drandom " + d);
            int len = r.makeAString(2, 4).length();
            assertTrue(len >= 2 && len <= 4, "length " + len);
        }
        // Over 2000 draws all five values from 3 to 7 must turn up, which shows the upper bound
        // can be reached.
        assertEquals(5, seen.size());
    }

    @Test
    public void repeatsWithTheSameSeed() {
        RandNum a = new RandNum(7);
        RandNum b = new RandNum(7);
        // Both generators get the calls in the same order, since each draw advances its seeded
        // sequence.
        for (int i = 0; i < 10; i++) {
            assertEquals(a.random(0, 1000), b.random(0, 1000));
            assertEquals(a.makeAString(5, 10), b.makeAString(5, 10));
            assertEquals(a.nextLong(), b.nextLong());
        }
    }
}
