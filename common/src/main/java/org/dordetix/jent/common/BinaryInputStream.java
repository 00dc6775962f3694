/*
 * Presents a list of segments from a BinarySegmentCache, chosen by index, as one continuous byte
 * stream. The constructor fetches every listed segment up front and sums their lengths. Reads then
 * move a cursor of segment i and offset j forward, going on to the next segment when one is used
 * up. A null or empty index list gives a stream that is at its end from the start.
 */
package org.dordetix.jent.common;

import java.io.IOException;
import java.io.InputStream;

public class BinaryInputStream extends InputStream {

    private byte[][] stream;
    private int streamSize = 0;
    /**
     * i is the current segment and j the next byte within it; together they mark the read
     * position.
     */
    private int i = 0, j = 0;

    public BinaryInputStream(int[] indexArr, BinarySegmentCache bsc) {
        int arrSize = indexArr == null ? 0 : indexArr.length;
        if (indexArr == null || arrSize == 0) {
            //Leave size 0
            return;
        } else {
            stream = new byte[arrSize][];
            for (int i = 0; i < arrSize; ++i) {
                // Index order sets byte order, and an index may repeat, so the same segment can
                // appear twice.
                stream[i] = bsc.getBlob(indexArr[i]);
                streamSize += stream[i].length;
            }
        }

    }

    public int available() throws IOException {
        // the bytes of the segments not yet passed, less those read of the current one
        int remaining = streamSize - j;
        for (int k = 0; k < i; ++k) {
            remaining -= stream[k].length;
        }
        return remaining;
    }

    public int read() throws IOException {
        if (streamSize == 0) {
            return -1;
        }
        if (i >= stream.length) {
            //Reached end of stream
            return -1;
        }

        // Masking with 0xff turns the signed byte into 0 to 255, so -1 stays reserved for end of
        // stream.
        int data = stream[i][j] & 0xff;

        ++j;
        if (j == stream[i].length) {
            ++i;
            j = 0;
        }

        return data;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }
        if (streamSize == 0) {
            return -1;
        }
        if (i >= stream.length) {
            //Reached end of stream
            return -1;
        }

        boolean done = false;
        int segmentRemaining = stream[i].length - j;
        int left = len;
        int readlen = 0;
        // Copies whole rest-of-segment pieces while the request covers them, then a partial piece.
        // For example, with segments of 4 and 6 bytes, position 0/1 and len 5, it copies 3 bytes,
        // moves to segment 1, copies 2, leaves j at 2 and returns 5.
        while (!done) {
            if (left >= segmentRemaining) {
                System.arraycopy(stream[i], j, b, off + readlen, segmentRemaining);
                left -= segmentRemaining;
                ++i;
                j = 0;
                readlen += segmentRemaining;
                // Stops after the last segment, so fewer than len bytes can come back; the next
                // call then returns -1.
                if (i >= stream.length || left == 0) {
                    done = true;
                } else {
                    segmentRemaining = stream[i].length;
                }
            } else {
                System.arraycopy(stream[i], j, b, off + readlen, left);
                j += left;
                readlen += left;
                done = true;
            }
        }

        return readlen;
    }
}
