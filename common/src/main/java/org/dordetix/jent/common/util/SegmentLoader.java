package org.dordetix.jent.common.util;

import java.util.List;

/**
 * Generic loader of segments. Makes load method common.
 *
 */
public interface SegmentLoader {
    
    /**
     * Load the segments.
     * 
     * @return the segments.
     */
    public List<byte[]> load();
}
