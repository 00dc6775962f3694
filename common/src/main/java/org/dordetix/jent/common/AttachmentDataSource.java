/*
 * Exposes binary attachment data as a javax.activation DataSource. The constructor wraps the index
 * array and BinarySegmentCache in one BinaryInputStream for getInputStream to hand out. Content
 * type and name are fixed, and writing is not supported.
 */
package org.dordetix.jent.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class AttachmentDataSource implements DataSource {
    private static final String contentType = "application/octet-stream";
    private static final String name = "AttachmentDataSource";
    private BinaryInputStream bis = null;
    
    public AttachmentDataSource(int[] indexArr, BinarySegmentCache bsc) {
        bis = new BinaryInputStream(indexArr, bsc);
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Returns the single stream built in the constructor rather than a new one, so every
        // caller gets the same object.
        return bis;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * we never do write back to the attachment, so we don't need this
     * 
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
