package org.dordetix.jent.supplier.emulator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.activation.DataHandler;
import javax.annotation.PostConstruct;
import javax.jws.WebService;

import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1.OrderLineType;
import oasis.names.specification.ubl.schema.xsd.order_1.OrderType;

import org.dordetix.jent.ws.supplier.SupplierPortType;
import org.dordetix.jent.ws.supplier.purchaseorder.InlinePurchaseOrderType;
import org.dordetix.jent.ws.supplier.purchaseorder.ListOrderAttachment;
import org.dordetix.jent.ws.supplier.purchaseorder.PurchaseOrderAttachmentType;
import org.dordetix.jent.ws.supplier.purchaseorder.PurchaseOrderLineType;
import org.dordetix.jent.ws.supplier.purchaseorder.SimplePurchaseOrderType;

@WebService(serviceName = "SupplierService", 
            portName = "SupplierBinding", 
            endpointInterface = "org.dordetix.jent.ws.supplier.SupplierPortType", 
            targetNamespace = "org:spec:jent:ws:supplier", 
            wsdlLocation = "WEB-INF/wsdl/SupplierService/PurchaseOrder.wsdl")
public class SupplierService
    implements SupplierPortType
{
    /**
     * ThreadPool for scheduling delivery messages
     */
    ScheduledThreadPoolExecutor stpe;
    
    public enum MessageType
    {
        INLINE, ATTACHMENT
    };

    /**
     * Milliseconds of delay per unit of lead time.
     */
    private static int LEADTIME_MULTIPLIER = 5001;

    public SupplierService()
    {
    }

    @PostConstruct
    private void initialise()
    {
        stpe = ThreadSchedulerFactory.getInstance();
    }
    
    /**
     * This SOAP emulator implements inlining of simple message elements
     * and complex message elements to the SOAP body of a PO document. For 
     * attachments, the same PO complex model nodes are uses in an inline
     * manner, while a single large attachment to the PO message is processed
     * using SOAP attachement. The difference between the two mechanisms 
     * is contrasted here; while one has a simpler template for the 
     * document specification (i.e. UBL Order), in terms of XML nodes, the other
     * has to provide a different mapping of the complex nodes in the PO document
     * contained within the SOAP multi-part mime body. On the other hand, 
     * the mechanism using a Java representation and processing of the
     * POType is abstracted in terms of code. 
     * 
     * @param message
     */
    public void processPurchaseOrder(InlinePurchaseOrderType message)
    {
        // Counted before the payload is read, so a message that fails below still counts.
        EmulatorServlet.incrementTxCounter();
        SimplePurchaseOrderType spot = message.getSmallMessage();
        OrderType pot = message.getLargeMessage();
        
        List<OrderLineType> lines = pot.getOrderLine();
        for (OrderLineType olt : lines)
        {
            // Read only to walk each line's nested item data; a line lacking any level throws
            // NullPointerException before delivery is scheduled.
            olt.getLineItem().getItem().getSellersItemIdentification().getID().getValue();
        }

        this.scheduleDelivery(spot, MessageType.INLINE, message.getReturnURL());

    }
    
    public void processPurchaseOrderAttach(PurchaseOrderAttachmentType message)
    {
        EmulatorServlet.incrementTxCounter();
        SimplePurchaseOrderType spot = message.getSmallMessage();
        ListOrderAttachment loa = message.getLargeMessage();
        List<DataHandler> list = loa.getOrderAttachment();
        byte[] buff = new byte[8192];
        // Total bytes over all attachments, compared below with the buyer's claimed size.
        int read = 0;
        for (DataHandler dh : list)
        {
            try (InputStream is = dh.getInputStream())
            {
                int count = 0;
                if (is != null)
                {
                    // Only the count is kept; the buffer is overwritten on each read.
                    while ((count = is.read(buff)) != -1)
                        read += count;
                }
            }
            catch (IOException ioex)
            {
                // Bytes read before the failure stay counted.
                ioex.printStackTrace();
            }
        }

        // verify attachment size claim from buyer
        if (message.getAttachmentSize() != read)
        {
            // Thrown and caught at once, so a mismatch is only printed and the delivery is still
            // scheduled.
            try
            {
                throw new Exception("Supplier: " +
                        "Buyer's attachment payload size claim - " + message.getAttachmentSize() + " did not verify with read size -" + read);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        this.scheduleDelivery(spot, MessageType.ATTACHMENT, message.getReturnURL());
    }

    /**
     * Groups the order lines by lead time and schedules one delivery per group.
     */
    private void scheduleDelivery(SimplePurchaseOrderType spot, MessageType mtype, String returnURL)
    {
        // Sorted so groups are scheduled in ascending lead time; an empty line list schedules
        // nothing.
        TreeSet<Integer> sortedLeadTimes = new TreeSet<Integer>();
        HashMap<Integer, List<PurchaseOrderLineType>> map = new HashMap<Integer, List<PurchaseOrderLineType>>();
        List<PurchaseOrderLineType> lines = spot.getPoLines();
        for (PurchaseOrderLineType line : lines)
        {
            Integer key = line.getLeadTime();
            
            sortedLeadTimes.add(key);
            // Lines with equal lead time share one list and so one delivery message.
            if (map.containsKey(key))
            {
                map.get(key).add(line);
            }
            else
            {
                ArrayList<PurchaseOrderLineType> poLines = new ArrayList<PurchaseOrderLineType>();
                poLines.add(line);
                map.put(key, poLines);
            }
        }
        
        // determine delay in ms
        for (Integer lead : sortedLeadTimes)
        {
            List<PurchaseOrderLineType> groupedLines = map.get(lead);
            long leadTime = lead.intValue();
            
            // For example, lead 4 gives 20004 ms; lead 0 or below runs as soon as a pool thread is
            // free.
            long delay = leadTime * LEADTIME_MULTIPLIER;  // 5.001 sec per unit of lead time
            
            // Every group carries the same order header and return URL; only its lines differ.
            DeliveryHandler dHandler = new DeliveryHandler(spot, mtype, returnURL, groupedLines);

            stpe.schedule(dHandler, delay, TimeUnit.MILLISECONDS);
        }
    }
}
