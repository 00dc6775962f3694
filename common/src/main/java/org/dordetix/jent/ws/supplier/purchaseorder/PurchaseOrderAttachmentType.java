/*
 * JAXB bean for a purchase order whose full document travels as binary attachments. It holds the
 * short summary, the attachment list, the URL the supplier answers to, and a size.
 */
package org.dordetix.jent.ws.supplier.purchaseorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A purchase order with its document as an attachment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PurchaseOrderAttachmentType")
public class PurchaseOrderAttachmentType {

    protected SimplePurchaseOrderType smallMessage;

    /**
     * Unlike InlinePurchaseOrderType, largeMessage here is a list of binary parts rather than a
     * UBL Order.
     */
    protected ListOrderAttachment largeMessage;

    protected String returnURL;

    /**
     * A plain int element set by the caller, not computed from the attachments.
     */
    protected int attachmentSize;

    public SimplePurchaseOrderType getSmallMessage() {
        return smallMessage;
    }

    public void setSmallMessage(SimplePurchaseOrderType smallMessage) {
        this.smallMessage = smallMessage;
    }

    public ListOrderAttachment getLargeMessage() {
        return largeMessage;
    }

    public void setLargeMessage(ListOrderAttachment largeMessage) {
        this.largeMessage = largeMessage;
    }

    public String getReturnURL() {
        return returnURL;
    }

    public void setReturnURL(String returnURL) {
        this.returnURL = returnURL;
    }

    public int getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(int attachmentSize) {
        this.attachmentSize = attachmentSize;
    }
}
