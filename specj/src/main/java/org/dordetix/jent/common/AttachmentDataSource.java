/*
 * Wraps a BinaryInputStream over cached segments as an activation DataSource of generic binary
 * content, so the bytes can be sent as a read-only attachment.
 */
package org.dordetix.jent.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class AttachmentDataSource implements DataSource {

    private static final String contentType = "application/octet-stream";
    private static final String name = "AttachmentDataSource";
    /**
     * Built once; every getInputStream call returns this same stream, so a second reader continues
     * from where the first stopped.
     */
    private BinaryInputStream bis = null;

    public AttachmentDataSource(int[] list, BinarySegmentCache cache) {
        bis = new BinaryInputStream(list, cache);
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getInputStream() throws IOException {
        return bis;
    }

    public String getName() {
        return name;
    }

    public OutputStream getOutputStream() throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
