/**
 * The UBL 1.0 Invoice document, as far as the supplier and the buyer read it.
 */
@XmlSchema(namespace = "urn:oasis:names:specification:ubl:schema:xsd:Invoice-1", elementFormDefault = XmlNsForm.QUALIFIED)
package oasis.names.specification.ubl.schema.xsd.invoice_1;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
