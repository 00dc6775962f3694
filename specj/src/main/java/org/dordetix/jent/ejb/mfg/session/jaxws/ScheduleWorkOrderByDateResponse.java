/*
 * Returns the WorkOrder produced by a scheduleWorkOrderByDate call as the single return child of a
 * scheduleWorkOrderByDateResponse root element, bound by JAXB through the field.
 */
package org.dordetix.jent.ejb.mfg.session.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.dordetix.jent.ejb.mfg.entity.WorkOrder;

@XmlRootElement(name = "scheduleWorkOrderByDateResponse", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "scheduleWorkOrderByDateResponse", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
public class ScheduleWorkOrderByDateResponse {

    /**
     * The field is named _return because return is reserved in Java, while the XML element keeps
     * the name return. A null WorkOrder leaves the element out.
     */
    @XmlElement(name = "return", namespace = "")
    private WorkOrder _return;

    /**
     * 
     * @return
     *     returns WorkOrder
     */
    public WorkOrder getReturn() {
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(WorkOrder _return) {
        this._return = _return;
    }

}
