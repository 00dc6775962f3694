/*
 * JAXB binding of an OrderLine, whose only content is its LineItem, filled by unmarshalling with
 * no setter.
 */
package oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A line of an order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrderLineType")
public class OrderLineType {

    @XmlElement(name = "LineItem")
    protected LineItemType lineItem;

    public LineItemType getLineItem() {
        return lineItem;
    }
}
