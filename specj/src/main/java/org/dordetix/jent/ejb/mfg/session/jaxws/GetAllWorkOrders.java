/*
 * Binds an empty getAllWorkOrders root element. With no fields, the message carries no parameters
 * and marshals as an element with no children.
 */
package org.dordetix.jent.ejb.mfg.session.jaxws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "getAllWorkOrders", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAllWorkOrders", namespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
public class GetAllWorkOrders {


}
