/*
 * Unmarshals every XML blob from a SegmentLoader into an object of the given JAXB type, once at
 * construction, and keeps them in load order for lookup by index. SegmentLoaderFactory picks the
 * loader from the segment type and resource id. Loading also records how many segments exist and
 * their average byte size.
 */
package org.dordetix.jent.common;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.transform.stream.StreamSource;

import org.dordetix.jent.common.util.SegmentLoader;
import org.dordetix.jent.common.util.SegmentLoaderFactory;

public class DocumentSegmentCache<T> {

    private int docSize;
    private int cacheSize;
    private ArrayList<T> segments;    
    private SegmentLoader sl;

    public DocumentSegmentCache(SegmentLoaderFactory.SegmentType st, String resourceID, Class<T> t) {        
        sl = SegmentLoaderFactory.getSegmentLoader(st, resourceID);
        segments = loadSegments(t);
    }

    private ArrayList<T> loadSegments(Class<T> t) {
        List<byte[]> blobs = sl.load();
        // With no blobs, segments is null and both sizes keep their default 0, so getSegment
        // returns null for every index.
        if (blobs == null || blobs.size() < 1) {
            return null;
        }
        ArrayList<T> list = new ArrayList<T>();
        int totalSegmentSize = 0;
        try {
            JAXBContext context = JAXBContext.newInstance(t);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            unmarshaller.setEventHandler(new DefaultValidationEventHandler());
            T segment;
            for (byte[] b : blobs) {
                segment = unmarshaller.unmarshal(
                        new StreamSource(new ByteArrayInputStream(b)),
                        t).getValue();
                list.add(segment);
                totalSegmentSize += b.length;
            }
        } catch (JAXBException je) {
            // After a JAXB failure the segments decoded before it are kept, and the sizes below
            // count only those.
            je.printStackTrace();
        }
        cacheSize = list.size();
        // Average byte size per segment, rounded up: blobs of 10, 10 and 11 bytes give 31 / 3 =
        // 10.33, stored as 11.
        docSize = (int) Math.ceil(totalSegmentSize * 1.0 / cacheSize * 1.0);
        return list;
    }
    
    public int getSegmentSize() {
        return docSize;
    }
    
    public int getSegmentCacheSize() {
        return cacheSize;
    }
    
    public T getSegment(int i) {
        if (segments != null && i >= 0 && i < cacheSize) {
            return segments.get(i);
        } else {
            return null;
        }
    }
}
