/*
 * Checks that a BinaryInputStream over cached segments reads them as one run of bytes, and that
 * available() counts down the unread bytes across the boundary between segments.
 */
package org.dordetix.jent.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;

import org.dordetix.jent.common.util.SegmentLoaderFactory;
import org.junit.jupiter.api.Test;

public class BinaryInputStreamTest {

    @Test
    public void availableCountsTheBytesNotYetRead() throws IOException {
        // the segments "abc" and "defg"
        BinarySegmentCache cache = new BinarySegmentCache(SegmentLoaderFactory.SegmentType.FILE, "test.segment.bin.");
        // Segment ids 0 and 1 together hold 3 + 4 = 7 bytes, which is the first value available()
        // must report.
        BinaryInputStream in = new BinaryInputStream(new int[] { 0, 1 }, cache);
        assertEquals(7, in.available());
        assertEquals('a', in.read());
        assertEquals(6, in.available());
        byte[] b = new byte[4];
        assertEquals(4, in.read(b, 0, 4));
        assertEquals("bcde", new String(b, "US-ASCII"));
        assertEquals(2, in.available());
        // Only 2 bytes remain, so a 4-byte read returns 2 rather than failing, and the read after
        // it gives -1 for the end.
        assertEquals(2, in.read(b, 0, 4));
        assertEquals(0, in.available());
        assertEquals(-1, in.read());
    }
}
