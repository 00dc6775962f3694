/*
 * JAXB bean pairing a delivery with its invoice as a UBL Invoice document carried inside the same
 * message body.
 */
package org.dordetix.jent.ws.buyer.supplierdeliverymessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import oasis.names.specification.ubl.schema.xsd.invoice_1.InvoiceType;

/**
 * A delivery with its invoice inline.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InlineDeliveryMessageType")
public class InlineDeliveryMessageType {

    protected DeliveryMessageType deliveryMessage;

    /**
     * A structured UBL invoice, unlike DeliveryMessageAttachType, which carries the invoice as
     * binary parts.
     */
    protected InvoiceType invoice;

    public DeliveryMessageType getDeliveryMessage() {
        return deliveryMessage;
    }

    public void setDeliveryMessage(DeliveryMessageType deliveryMessage) {
        this.deliveryMessage = deliveryMessage;
    }

    public InvoiceType getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceType invoice) {
        this.invoice = invoice;
    }
}
