/*
 * JAXB bean for the simple part of a purchase order: number, site, a line count and the lines,
 * each bound by field name.
 */
package org.dordetix.jent.ws.supplier.purchaseorder;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * What a supplier needs of a purchase order: its number, site and lines.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SimplePurchaseOrderType")
public class SimplePurchaseOrderType {

    /**
     * A string here, while DeliveryMessageType holds the purchase order number as an int, so
     * moving between them needs parsing.
     */
    protected String poNumber;

    protected String siteID;

    /**
     * Set on its own through the setter. Nothing in this class ties it to poLines.size().
     */
    protected int numLines;

    /**
     * Created empty and exposed only through its getter. Callers and JAXB add lines to this live
     * list.
     */
    protected List<PurchaseOrderLineType> poLines = new ArrayList<PurchaseOrderLineType>();

    public String getPoNumber() {
        return poNumber;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public void setNumLines(int numLines) {
        this.numLines = numLines;
    }

    public List<PurchaseOrderLineType> getPoLines() {
        return poLines;
    }
}
