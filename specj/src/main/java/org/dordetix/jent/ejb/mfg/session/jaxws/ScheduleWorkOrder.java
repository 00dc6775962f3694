package org.dordetix.jent.ejb.mfg.session.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for scheduleWorkOrder, carrying what to build, how many, and where.
 */
@XmlRootElement(name = "scheduleWorkOrder", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scheduleWorkOrder", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org", propOrder = {
    "assemblyId",
    "qty",
    "location"
})
public class ScheduleWorkOrder {

    // Being a String, assemblyId stays null when the element is absent, unlike the int fields,
    // which fall back to 0.
    @XmlElement(name = "assemblyId", namespace = "")
    private String assemblyId;
    // A missing qty reads as 0, which is indistinguishable from an explicit zero quantity.
    @XmlElement(name = "qty", namespace = "")
    private int qty;
    @XmlElement(name = "location", namespace = "")
    private int location;

    /**
     * 
     * @return
     *     returns String
     */
    public String getAssemblyId() {
        return this.assemblyId;
    }

    /**
     * 
     * @param assemblyId
     *     the value for the assemblyId property
     */
    public void setAssemblyId(String assemblyId) {
        this.assemblyId = assemblyId;
    }

    /**
     * 
     * @return
     *     returns int
     */
    public int getQty() {
        return this.qty;
    }

    /**
     * 
     * @param qty
     *     the value for the qty property
     */
    public void setQty(int qty) {
        this.qty = qty;
    }

    /**
     * 
     * @return
     *     returns int
     */
    public int getLocation() {
        return this.location;
    }

    /**
     * 
     * @param location
     *     the value for the location property
     */
    public void setLocation(int location) {
        this.location = location;
    }

}
