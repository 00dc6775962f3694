/*
 * JAXB bean for a delivery whose invoice travels as binary attachments. It holds the delivery
 * details, the attachment list and a size, each bound as an element by field name.
 */
package org.dordetix.jent.ws.buyer.supplierdeliverymessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A delivery with its invoice as an attachment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeliveryMessageAttachType")
public class DeliveryMessageAttachType {

    protected DeliveryMessageType deliveryMessage;

    /**
     * The attachments themselves, in a ListInvoiceAttachmentType.
     */
    protected ListInvoiceAttachmentType invoice;

    /**
     * A plain int element carried beside the attachments. It is set by the caller, not computed
     * from them.
     */
    protected int attachmentSize;

    public DeliveryMessageType getDeliveryMessage() {
        return deliveryMessage;
    }

    public void setDeliveryMessage(DeliveryMessageType deliveryMessage) {
        this.deliveryMessage = deliveryMessage;
    }

    public ListInvoiceAttachmentType getInvoice() {
        return invoice;
    }

    public void setInvoice(ListInvoiceAttachmentType invoice) {
        this.invoice = invoice;
    }

    public int getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(int attachmentSize) {
        this.attachmentSize = attachmentSize;
    }
}
