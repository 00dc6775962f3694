/*
 * Carries the wid and location ints of a completeWorkOrder message, with wid marshalled before
 * location in propOrder order. Because JAXB binds the fields themselves, the accessors are plain
 * Java getters and setters that marshalling does not call.
 */
package org.dordetix.jent.ejb.mfg.session.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "completeWorkOrder", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "completeWorkOrder", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org", propOrder = {
    "wid",
    "location"
})
public class CompleteWorkOrder {

    // This child element is unqualified because of the empty namespace, unlike the namespaced
    // root. A message that omits it unmarshals with wid left at 0.
    @XmlElement(name = "wid", namespace = "")
    private int wid;
    @XmlElement(name = "location", namespace = "")
    private int location;

    /**
     * 
     * @return
     *     returns int
     */
    public int getWid() {
        return this.wid;
    }

    /**
     * 
     * @param wid
     *     the value for the wid property
     */
    public void setWid(int wid) {
        this.wid = wid;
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
