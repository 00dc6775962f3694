/*
 * Holds the boolean result of an updateWorkOrder call as the return child of an
 * updateWorkOrderResponse root element.
 */
package org.dordetix.jent.ejb.mfg.session.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "updateWorkOrderResponse", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateWorkOrderResponse", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
public class UpdateWorkOrderResponse {

    /**
     * The Java field is _return because return is reserved, while the XML element keeps the name
     * return. If that element is missing, the value unmarshals as false.
     */
    @XmlElement(name = "return", namespace = "")
    private boolean _return;

    /**
     * 
     * @return
     *     returns boolean
     */
    public boolean isReturn() {
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(boolean _return) {
        this._return = _return;
    }

}
