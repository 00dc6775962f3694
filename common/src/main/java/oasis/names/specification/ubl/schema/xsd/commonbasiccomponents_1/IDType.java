/*
 * JAXB binding of an identifier whose element text is the value.
 */
package oasis.names.specification.ubl.schema.xsd.commonbasiccomponents_1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * An identifier.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IDType")
public class IDType {

    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }
}
