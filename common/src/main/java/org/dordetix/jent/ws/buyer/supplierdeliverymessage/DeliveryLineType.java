/*
 * JAXB bean for one delivered purchase order line. FIELD access binds each protected field as an
 * element named after it, while the getters and setters serve Java callers.
 */
package org.dordetix.jent.ws.buyer.supplierdeliverymessage;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A purchase order line delivered.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeliveryLineType")
public class DeliveryLineType {

    /**
     * Primitive ints read as 0 when their element is absent, so a missing value cannot be told
     * from 0.
     */
    protected int lineNumber;

    /**
     * FIELD access takes the element name from the field, so renaming partID changes the XML.
     */
    protected String partID;

    protected int quantity;

    protected int location;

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

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }
}
