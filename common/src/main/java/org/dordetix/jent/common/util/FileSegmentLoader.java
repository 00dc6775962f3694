/*
 * Loads numbered classpath resources as byte-array segments. It appends 1, 2, 3 and so on to the
 * configured name, reads each resource whole, and stops at the first number that has no resource,
 * so a gap in the numbering ends the list.
 */
package org.dordetix.jent.common.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileSegmentLoader implements SegmentLoader {
    
    private String fnPattern; // format of file name when passed to ClassLoader.getResourceAsStream
    
    public FileSegmentLoader(String resourceID) {
        this.fnPattern = resourceID;
    }
    
    public List<byte[]> load() {
        ArrayList<byte[]> list = new ArrayList<byte[]>();
        int suffix = 1;
        ClassLoader cl = this.getClass().getClassLoader();
        while (true) {
            InputStream stream = null;
            try {
                // With pattern "seg" the names tried are seg1, then seg2, and so on; the
                // post-increment moves suffix on before the next pass.
                String resourceName = this.fnPattern + suffix++;
                stream = cl.getResourceAsStream(resourceName);
                if (stream == null) {
                    return list;
                }
                // read the rest as a byte array
                try {
                    BufferedInputStream bufferedStream = new BufferedInputStream(stream);
                    byte[] nextSegment = bufferedStream.readAllBytes();
                    list.add(nextSegment);
                } catch (IOException ex) {
                    // A read failure aborts the whole load as an unchecked exception, and the
                    // segments already read are not returned.
                    throw new RuntimeException ("Failed to load segment " + resourceName , ex);
                }
            } finally { 
                if (stream != null)
                try {
                    stream.close();
                } catch (IOException e) { }
            }
        }
    }
}
