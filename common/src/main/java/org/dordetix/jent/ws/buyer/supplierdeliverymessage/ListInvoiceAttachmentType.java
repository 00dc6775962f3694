/*
 * JAXB holder for a delivery's invoice attachments, kept as a live list of DataHandlers.
 */
package org.dordetix.jent.ws.buyer.supplierdeliverymessage;

import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlType;

/**
 * The attachments of a delivery's invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListInvoiceAttachmentType")
public class ListInvoiceAttachmentType {

    /**
     * The MIME type lets JAXB bind each DataHandler as binary content, which JAX-WS can send as an
     * MTOM attachment when MTOM is on.
     */
    @XmlMimeType("application/octet-stream")
    protected List<DataHandler> invoiceAttachment = new ArrayList<DataHandler>();

    public List<DataHandler> getInvoiceAttachment() {
        return invoiceAttachment;
    }
}
