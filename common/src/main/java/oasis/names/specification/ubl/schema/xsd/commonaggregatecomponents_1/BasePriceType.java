/*
 * JAXB binding of a BasePrice element holding one PriceAmount. There is no setter, so
 * unmarshalling fills the field through field access.
 */
package oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import oasis.names.specification.ubl.schema.xsd.commonbasiccomponents_1.PriceAmountType;

/**
 * The price of one unit of an item.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BasePriceType")
public class BasePriceType {

    /**
     * The namespace is given because PriceAmount belongs to the basic components namespace, not
     * the aggregate one the package sets.
     */
    @XmlElement(name = "PriceAmount", namespace = "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-1")
    protected PriceAmountType priceAmount;

    public PriceAmountType getPriceAmount() {
        return priceAmount;
    }
}
