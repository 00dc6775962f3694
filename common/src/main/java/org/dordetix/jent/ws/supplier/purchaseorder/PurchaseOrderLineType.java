/*
 * JAXB bean for one line of a purchase order. FIELD access binds each protected field as an
 * element named after it.
 */
package org.dordetix.jent.ws.supplier.purchaseorder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A line of a purchase order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PurchaseOrderLineType")
public class PurchaseOrderLineType {

    /**
     * Primitive fields read as 0 when their element is absent.
     */
    protected int lineNumber;

    protected String partID;

    protected int quantity;

    /**
     * balance has a setter but no getter. JAXB still writes it through field access.
     */
    protected float balance;

    protected int location;

    /**
     * leadTime is sent as a plain int with each line.
     */
    protected int leadTime;

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getPartID() {
        return partID;
    }

    public void setPartID(String partID) {
        this.partID = partID;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getLeadTime() {
        return leadTime;
    }

    public void setLeadTime(int leadTime) {
        this.leadTime = leadTime;
    }
}
