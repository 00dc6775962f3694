/*
 * Loads all binary segments for one resource once, at construction, through a SegmentLoader chosen
 * by segment type, and serves them by index. It also records how many segments there are and their
 * average length, rounded up.
 */
package org.dordetix.jent.common;

import java.util.List;

import org.dordetix.jent.common.util.SegmentLoader;
import org.dordetix.jent.common.util.SegmentLoaderFactory;

public class BinarySegmentCache {

    private List<byte[]> segments = null;
    private int docSize = 10240;
    private int cacheSize;
    private SegmentLoader sl;

    public BinarySegmentCache(SegmentLoaderFactory.SegmentType st, String resourceID) {
        sl = SegmentLoaderFactory.getSegmentLoader(st, resourceID);
        segments = getBinarySegments();
    }

    private List<byte[]> getBinarySegments() {
        List<byte[]> blobs = sl.load();

        int size = 0;
        if (blobs != null) {
            for (byte[] b : blobs) {
                size += b == null ? 0 : b.length;
            }
        }
        if (blobs == null) {
            cacheSize = 0;
        } else {
            cacheSize = blobs.size();
        }
        // Segments of 10 and 5 bytes give ceil(7.5) = 8; with no segments 0/0 is NaN, which casts
        // to 0.
        docSize = (int) Math.ceil(size * 1.0 / cacheSize * 1.0);
        return blobs;

    }

    public int getSegmentSize() {
        return docSize;
    }

    public int getSegmentCacheSize() {
        return cacheSize;
    }

    /**
     * Out-of-range indexes give null instead of throwing.
     */
    public byte[] getBlob(int i) {
        if (i >= cacheSize || i < 0) {
            return null;
        } else {
            return segments.get(i);
        }
    }
}
