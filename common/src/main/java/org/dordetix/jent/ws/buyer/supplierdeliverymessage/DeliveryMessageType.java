/*
 * JAXB bean for the part both delivery forms share: purchase order number, site and delivered
 * lines.
 */
package org.dordetix.jent.ws.buyer.supplierdeliverymessage;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * What a delivery brings: the purchase order, its site and the lines delivered.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeliveryMessageType")
public class DeliveryMessageType {

    protected int poNumber;

    protected String siteID;

    /**
     * Created empty and exposed only through its getter. Callers and JAXB add lines to this live
     * list instead of replacing it.
     */
    protected List<DeliveryLineType> invLines = new ArrayList<DeliveryLineType>();

    public int getPoNumber() {
        return poNumber;
    }

    public void setPoNumber(int poNumber) {
        this.poNumber = poNumber;
    }

    /**
     * siteID has only a setter. JAXB still reads and writes it through field access.
     */
    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public List<DeliveryLineType> getInvLines() {
        return invLines;
    }
}
