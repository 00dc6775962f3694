/**
 * The deliveries a supplier reports to the buyer's web service.
 */
@XmlSchema(namespace = "org:spec:jent:ws:buyer:SupplierDeliveryMessage", elementFormDefault = XmlNsForm.QUALIFIED)
package org.dordetix.jent.ws.buyer.supplierdeliverymessage;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
