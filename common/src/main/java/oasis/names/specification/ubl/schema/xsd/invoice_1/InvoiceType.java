/*
 * JAXB binding of an invoice as its invoice lines, one entry per InvoiceLine element in document
 * order.
 */
package oasis.names.specification.ubl.schema.xsd.invoice_1;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1.InvoiceLineType;

/**
 * An invoice document: its lines.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InvoiceType")
public class InvoiceType {

    /**
     * The lines are in the aggregate components namespace, while this type's package uses the
     * invoice namespace.
     */
    @XmlElement(name = "InvoiceLine", namespace = "urn:oasis:names:specification:ubl:schema:xsd:CommonAggregateComponents-1")
    protected List<InvoiceLineType> invoiceLine = new ArrayList<InvoiceLineType>();

    public List<InvoiceLineType> getInvoiceLine() {
        return invoiceLine;
    }
}
