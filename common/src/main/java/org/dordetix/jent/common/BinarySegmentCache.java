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
        List<byte[]> temp = sl.load();

        int size = 0;
        if (temp != null) {
            for (byte[] b : temp) {
                size += b == null ? 0 : b.length;
            }
        }
        if (temp == null) {
            cacheSize = 0;
        } else {
            cacheSize = temp.size();
        }
        docSize = (int) Math.ceil(size * 1.0 / cacheSize * 1.0);
        return temp;

    }

    public int getSegmentSize() {
        return docSize;
    }

    public int getSegmentCacheSize() {
        return cacheSize;
    }

    public byte[] getBlob(int i) {
        if (i >= cacheSize || i < 0) {
            return null;
        } else {
            return segments.get(i);
        }
    }
}
