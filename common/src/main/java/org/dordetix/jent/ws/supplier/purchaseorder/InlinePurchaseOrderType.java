/*
 * JAXB bean for a purchase order whose full document travels in the body. It holds a short
 * summary, the full UBL Order, and the URL the supplier answers to.
 */
package org.dordetix.jent.ws.supplier.purchaseorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import oasis.names.specification.ubl.schema.xsd.order_1.OrderType;

/**
 * A purchase order with its document inline.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InlinePurchaseOrderType")
public class InlinePurchaseOrderType {

    /**
     * smallMessage holds the number, site and lines in simple form. largeMessage holds the same
     * order as a UBL Order document.
     */
    protected SimplePurchaseOrderType smallMessage;

    protected OrderType largeMessage;

    /**
     * The address the supplier later delivers to, through the buyer's delivery operations.
     */
    protected String returnURL;

    public SimplePurchaseOrderType getSmallMessage() {
        return smallMessage;
    }

    public void setSmallMessage(SimplePurchaseOrderType smallMessage) {
        this.smallMessage = smallMessage;
    }

    public OrderType getLargeMessage() {
        return largeMessage;
    }

    public void setLargeMessage(OrderType largeMessage) {
        this.largeMessage = largeMessage;
    }

    public String getReturnURL() {
        return returnURL;
    }

    public void setReturnURL(String returnURL) {
        this.returnURL = returnURL;
    }
}
