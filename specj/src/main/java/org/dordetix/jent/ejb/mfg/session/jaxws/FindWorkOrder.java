/*
 * Carries an id and a location for a findWorkOrder message, with id placed before location as the
 * propOrder requires. JAXB binds the two int fields directly, so the accessors matter only to Java
 * callers.
 */
package org.dordetix.jent.ejb.mfg.session.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "findWorkOrder", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "findWorkOrder", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org", propOrder = {
    "id",
    "location"
})
public class FindWorkOrder {

    // This element is named id, not wid as in the other work-order messages, and it is unqualified
    // because of the empty namespace. If it is absent, id stays 0.
    @XmlElement(name = "id", namespace = "")
    private int id;
    @XmlElement(name = "location", namespace = "")
    private int location;

    /**
     * 
     * @return
     *     returns int
     */
    public int getId() {
        return this.id;
    }

    /**
     * 
     * @param id
     *     the value for the id property
     */
    public void setId(int id) {
        this.id = id;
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
