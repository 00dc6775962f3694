/*
 * JAXB binding of an InvoiceLine element, whose Item field is set by unmarshalling with no setter.
 */
package oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A line of an invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceLineType")
public class InvoiceLineType {

    /**
     * With no namespace attribute, Item takes the package's aggregate components namespace.
     */
    @XmlElement(name = "Item")
    protected ItemType item;

    public ItemType getItem() {
        return item;
    }
}
