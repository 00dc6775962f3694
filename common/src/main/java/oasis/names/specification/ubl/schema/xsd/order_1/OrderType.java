/*
 * JAXB binding of an order as its order lines, one entry per OrderLine element in document order.
 */
package oasis.names.specification.ubl.schema.xsd.order_1;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1.OrderLineType;

/**
 * An order document: its lines.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrderType")
public class OrderType {

    /**
     * The lines are in the aggregate components namespace, while this type's package uses the
     * order namespace.
     */
    @XmlElement(name = "OrderLine", namespace = "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-1")
    protected List<OrderLineType> orderLine = new ArrayList<OrderLineType>();

    public List<OrderLineType> getOrderLine() {
        return orderLine;
    }
}
