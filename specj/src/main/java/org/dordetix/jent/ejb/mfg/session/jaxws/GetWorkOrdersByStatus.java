/*
 * Carries a single WorkOrderStatus as the only parameter of a getWorkOrdersByStatus message. With
 * one field, no propOrder is needed.
 */
package org.dordetix.jent.ejb.mfg.session.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.dordetix.jent.ejb.mfg.entity.WorkOrderStatus;

@XmlRootElement(name = "getWorkOrdersByStatus", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getWorkOrdersByStatus", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
public class GetWorkOrdersByStatus {

    /**
     * The status is written as an unqualified status element in the form the WorkOrderStatus
     * type's own binding gives. A null status omits the element entirely.
     */
    @XmlElement(name = "status", namespace = "")
    private WorkOrderStatus status;

    /**
     * 
     * @return
     *     returns WorkOrderStatus
     */
    public WorkOrderStatus getStatus() {
        return this.status;
    }

    /**
     * 
     * @param status
     *     the value for the status property
     */
    public void setStatus(WorkOrderStatus status) {
        this.status = status;
    }

}
