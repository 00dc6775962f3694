/*
 * JAXB holder for a purchase order's attachments, kept as a live list of DataHandlers.
 */
package org.dordetix.jent.ws.supplier.purchaseorder;

import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlType;

/**
 * The attachments of a purchase order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListOrderAttachment")
public class ListOrderAttachment {

    /**
     * The MIME type lets JAXB bind each DataHandler as binary content, which JAX-WS can send as an
     * MTOM attachment.
     */
    @XmlMimeType("application/octet-stream")
    protected List<DataHandler> orderAttachment = new ArrayList<DataHandler>();

    public List<DataHandler> getOrderAttachment() {
        return orderAttachment;
    }
}
