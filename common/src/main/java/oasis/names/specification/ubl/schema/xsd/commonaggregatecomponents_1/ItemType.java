/*
 * JAXB binding of an Item: the seller's identification and the base prices, with one entry per
 * BasePrice element in document order.
 */
package oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An item: how its seller identifies it, and its prices.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ItemType")
public class ItemType {

    @XmlElement(name = "SellersItemIdentification")
    protected ItemIdentificationType sellersItemIdentification;

    @XmlElement(name = "BasePrice")
    protected List<BasePriceType> basePrice = new ArrayList<BasePriceType>();

    public ItemIdentificationType getSellersItemIdentification() {
        return sellersItemIdentification;
    }

    public List<BasePriceType> getBasePrice() {
        return basePrice;
    }
}
