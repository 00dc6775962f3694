/*
 * JAXB binding of an amount whose element text is read into a BigDecimal.
 */
package oasis.names.specification.ubl.schema.xsd.commonbasiccomponents_1;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * An amount of money.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PriceAmountType")
public class PriceAmountType {

    /**
     * BigDecimal keeps the decimal digits of the text exactly, with no binary rounding.
     */
    @XmlValue
    protected BigDecimal value;

    public BigDecimal getValue() {
        return value;
    }
}
