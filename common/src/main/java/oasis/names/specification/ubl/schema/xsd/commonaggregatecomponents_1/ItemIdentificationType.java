/*
 * JAXB binding of an item identification, whose ID child comes from the basic components
 * namespace.
 */
package oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import oasis.names.specification.ubl.schema.xsd.commonbasiccomponents_1.IDType;

/**
 * An identification of an item.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ItemIdentificationType")
public class ItemIdentificationType {

    /**
     * Read only; JAXB sets it through field access when unmarshalling.
     */
    @XmlElement(name = "ID", namespace = "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-1")
    protected IDType id;

    public IDType getID() {
        return id;
    }
}
