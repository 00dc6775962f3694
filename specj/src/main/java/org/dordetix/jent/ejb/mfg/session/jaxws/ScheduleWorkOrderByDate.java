package org.dordetix.jent.ejb.mfg.session.jaxws;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for scheduleWorkOrderByDate, which adds a borrow location and a due date to the
 * basic schedule request.
 */
@XmlRootElement(name = "scheduleWorkOrderByDate", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scheduleWorkOrderByDate", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org", propOrder = {
    "assemblyId",
    "qty",
    "location",
    "borrowLocation",
    "dueDate"
})
public class ScheduleWorkOrderByDate {

    @XmlElement(name = "assemblyId", namespace = "")
    private String assemblyId;
    @XmlElement(name = "qty", namespace = "")
    private int qty;
    @XmlElement(name = "location", namespace = "")
    private int location;
    // An independent int from location. An absent element gives 0, not a copy of location.
    @XmlElement(name = "borrowLocation", namespace = "")
    private int borrowLocation;
    // Because of the package-level @XmlSchemaType, this Calendar maps to xs:date. Only the date
    // part is exchanged, and any time of day set here is not transmitted.
    @XmlElement(name = "dueDate", namespace = "")
    private Calendar dueDate;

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

    /**
     * 
     * @return
     *     returns int
     */
    public int getBorrowLocation() {
        return this.borrowLocation;
    }

    /**
     * 
     * @param borrowLocation
     *     the value for the borrowLocation property
     */
    public void setBorrowLocation(int borrowLocation) {
        this.borrowLocation = borrowLocation;
    }

    /**
     * 
     * @return
     *     returns Calendar
     */
    public Calendar getDueDate() {
        return this.dueDate;
    }

    /**
     * 
     * @param dueDate
     *     the value for the dueDate property
     */
    public void setDueDate(Calendar dueDate) {
        this.dueDate = dueDate;
    }

}
