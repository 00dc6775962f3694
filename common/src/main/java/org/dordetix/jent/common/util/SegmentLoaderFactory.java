package org.dordetix.jent.common.util;

/** Factory for loaders for multple segments. */
public class SegmentLoaderFactory {
    
    public static final String FILENAME_PATTERN = "FILENAME_PATTERN";
    
    public static final String PERSISTENCE_UNIT = "PERSISTENCE_UNIT";
    
    public enum SegmentType { FILE, DATABASE };
       
    /** Returns a database loader for DATABASE, a file loader otherwise. */
    public static synchronized SegmentLoader getSegmentLoader(SegmentType st, String resourceID) {
        // Any type other than DATABASE, including null, yields a FileSegmentLoader built from the
        // same resourceID.
        if (st == SegmentType.DATABASE)
            return new DatabaseSegmentLoader(resourceID);
        else
            return new FileSegmentLoader(resourceID);
    }
}
