/*
 * JAXB binding of the LineItem of an order line, which wraps the ordered Item; unmarshalling sets
 * it through field access.
 */
package oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The item a line orders.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LineItemType")
public class LineItemType {

    @XmlElement(name = "Item")
    protected ItemType item;

    public ItemType getItem() {
        return item;
    }
}
