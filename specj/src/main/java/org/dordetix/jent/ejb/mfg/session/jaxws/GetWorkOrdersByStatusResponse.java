/*
 * Returns the WorkOrder objects that match a getWorkOrdersByStatus request, placed under a
 * getWorkOrdersByStatusResponse root element in the service namespace.
 */
package org.dordetix.jent.ejb.mfg.session.jaxws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.dordetix.jent.ejb.mfg.entity.WorkOrder;

@XmlRootElement(name = "getWorkOrdersByStatusResponse", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getWorkOrdersByStatusResponse", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
public class GetWorkOrdersByStatusResponse {

    /**
     * The list is written as one unqualified return element per WorkOrder, in list order and with
     * no wrapper. A null or empty list emits no return elements.
     */
    @XmlElement(name = "return", namespace = "")
    private List<WorkOrder> _return;

    /**
     * 
     * @return
     *     returns List
     */
    public List<WorkOrder> getReturn() {
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(List<WorkOrder> _return) {
        this._return = _return;
    }

}
