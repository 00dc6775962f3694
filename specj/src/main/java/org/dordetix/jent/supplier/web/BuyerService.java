/*
 * Web service endpoint that takes supplier delivery messages, with either an inline invoice or
 * invoice attachments, and counts each request through SupplierDomainServlet. Both entry points
 * pass the delivery part to processDeliveryMessage, which hands lines to the injected supplier
 * session bean and stops after the first one it accepts. The rest of each method only reads the
 * invoice data, either base prices or attachment bytes, without keeping it.
 */
package org.dordetix.jent.supplier.web;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.activation.DataHandler;
import javax.ejb.EJB;
import javax.jws.WebService;

import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1.InvoiceLineType;
import oasis.names.specification.ubl.schema.xsd.invoice_1.InvoiceType;

import org.dordetix.jent.common.util.DeliveryInfo;
import org.dordetix.jent.ejb.supplier.session.SupplierSessionLocal;
import org.dordetix.jent.ws.buyer.BuyerPortType;
import org.dordetix.jent.ws.buyer.supplierdeliverymessage.DeliveryLineType;
import org.dordetix.jent.ws.buyer.supplierdeliverymessage.DeliveryMessageAttachType;
import org.dordetix.jent.ws.buyer.supplierdeliverymessage.DeliveryMessageType;
import org.dordetix.jent.ws.buyer.supplierdeliverymessage.InlineDeliveryMessageType;
import org.dordetix.jent.ws.buyer.supplierdeliverymessage.ListInvoiceAttachmentType;

/**
 * SPECjEnterprise2010 Supplier web service to handle delivery notifications.
 * 
 */
@WebService(endpointInterface = "org.dordetix.jent.ws.buyer.BuyerPortType", targetNamespace = "org:spec:jent:ws:buyer", portName = "BuyerBinding",  wsdlLocation="WEB-INF/wsdl/BuyerService/SupplierDelivery.wsdl", serviceName = "BuyerService")
public class BuyerService implements BuyerPortType {

    /**
     * Container-injected local session bean; it is the only place delivery data is sent.
     */
    @EJB
    private SupplierSessionLocal receiver;


    /**
     * Process a Supplier Invoice that may contain several line items.
     * 
     * @param message
     *            The invoice.
     */

    public void processDelivery(InlineDeliveryMessageType message) {
        
        SupplierDomainServlet.incrementTxCounter();
        
        DeliveryMessageType dmt = message.getDeliveryMessage();

        processDeliveryMessage(dmt);

        // Read the base price of each invoice line
        InvoiceType inv = message.getInvoice();
        List<InvoiceLineType> iLines = inv.getInvoiceLine();
        for (InvoiceLineType iLine : iLines) {
            // The value is read and thrown away. Only the first base price of each line is
            // touched, and a line with an empty base price list would throw instead of being
            // skipped.
            iLine.getItem().getBasePrice().get(0).getPriceAmount().getValue();
        }
    }

    public void processDeliveryAttach(DeliveryMessageAttachType message) {
        
        SupplierDomainServlet.incrementTxCounter();

        DeliveryMessageType dmt = message.getDeliveryMessage();
        processDeliveryMessage(dmt);

        // Process the attachments - just to verify correctness
        ListInvoiceAttachmentType liat = message.getInvoice();
        List<DataHandler> ldh = liat.getInvoiceAttachment();
        Exception expex = null;

        // This 8 KB scratch buffer is reused for every attachment; its contents are never
        // inspected, only the byte counts.
        byte[] buff = new byte[8192];
        int count = 0;
        // The count builds up over all attachments, so the check below compares the total payload.
        // For example, attachments of 3000 and 5000 bytes give 8000.
        int read = 0;
        for (DataHandler dh : ldh) {
            try (InputStream is = dh.getInputStream()) {
                count = 0;
                // A null stream adds zero bytes.
                if (is != null) {
                    while ((count = is.read(buff)) != -1) {
                        read += count;
                    }
                }
            } catch (IOException ioex) {
                // An I/O failure is only printed. Bytes counted before it stay in the total, and
                // the loop moves on to the next attachment.
                ioex.printStackTrace();
            }
        }

        // On a mismatch the exception is thrown and caught at once, so it is only logged and the
        // call still returns normally.
        if (message.getAttachmentSize() != read) {
            expex = new Exception("Buyer: Supplier's attachment payload size claim did not verify.");
            try {
                throw expex;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private void processDeliveryMessage(DeliveryMessageType dmt) {

        // Inform the Supplier EJB that the goods for at least 1 PO line are
        // in from each of the Deliveries.
        List<DeliveryLineType> dLines = dmt.getInvLines();
        DeliveryInfo dInfo = null;
        for (DeliveryLineType dLine : dLines) {
            // Each DeliveryInfo pairs the message's PO number with the current line's number,
            // part, quantity and location.
            dInfo = new DeliveryInfo(dmt.getPoNumber(), dLine.getLineNumber(),
                    dLine.getPartID(), dLine.getQuantity(), dLine.getLocation());
            try {
                receiver.processDelivery(dInfo);
            } catch (Exception re) {
                // Cannot do much about this except print an error and
                // try the next PO line.
                System.out.println("Exception when trying to deliver POLine - most likely optimistic miss as POLine already delivered: " + re.getMessage());
                // On failure the next line is tried. If every line fails, no delivery is recorded
                // and the caller is not told.
                continue;
            }
            // Only 1 Delivery is processed before breaking out.
            break;
        }

    }

}
