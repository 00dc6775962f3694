/**
 * The purchase orders the buyer sends to a supplier's web service.
 */
@XmlSchema(namespace = "org:spec:jent:ws:supplier:PurchaseOrder", elementFormDefault = XmlNsForm.QUALIFIED)
package org.dordetix.jent.ws.supplier.purchaseorder;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
