/**
 * The UBL 1.0 Order document, as far as the buyer and the supplier read it.
 */
@XmlSchema(namespace = "urn:oasis:names:specification:ubl:schema:xsd:Order-1", elementFormDefault = XmlNsForm.QUALIFIED)
package oasis.names.specification.ubl.schema.xsd.order_1;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
