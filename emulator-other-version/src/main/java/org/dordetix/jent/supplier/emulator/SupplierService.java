/*
 * Web service endpoint that accepts purchase orders in two forms, either inline or with
 * attachments. Both entry points increment the shared transaction counter, inspect the large part
 * of the message, and then hand the small order to scheduleDelivery. scheduleDelivery groups the
 * order lines by lead time and schedules one DeliveryHandler per group on a shared scheduled
 * executor. Each group's delay grows linearly with its lead time.
 */
package org.dordetix.jent.supplier.emulator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.activation.DataHandler;
import javax.jws.WebService;

import oasis.names.specification.ubl.schema.xsd.commonaggregatecomponents_1.OrderLineType;
import oasis.names.specification.ubl.schema.xsd.order_1.OrderType;

import org.dordetix.jent.ws.supplier.SupplierPortType;
import org.dordetix.jent.ws.supplier.purchaseorder.InlinePurchaseOrderType;
import org.dordetix.jent.ws.supplier.purchaseorder.ListOrderAttachment;
import org.dordetix.jent.ws.supplier.purchaseorder.PurchaseOrderAttachmentType;
import org.dordetix.jent.ws.supplier.purchaseorder.PurchaseOrderLineType;
import org.dordetix.jent.ws.supplier.purchaseorder.SimplePurchaseOrderType;

/**
 * Supplier emulator
 */
@WebService(serviceName = "SupplierService",
        portName = "SupplierBinding",
        endpointInterface = "org.dordetix.jent.ws.supplier.SupplierPortType",
        targetNamespace = "org:spec:jent:ws:supplier",
        wsdlLocation = "WEB-INF/wsdl/SupplierService/PurchaseOrder.wsdl")

public class SupplierService implements SupplierPortType {

    public static enum MessageType {INLINE, ATTACHMENT};
    /**
     * The executor comes from ThreadSchedulerFactory rather than being created here, so every
     * delivery task from this service goes through the same pool.
     */
    ScheduledThreadPoolExecutor stpe = ThreadSchedulerFactory.getInstance();

    // Milliseconds of delay per unit of lead time
    private static int LEADTIME_MULTIPLIER = 5001;

    /**
     * Handles an inline order: the large UBL order is only walked, and delivery is scheduled from
     * the small order alone.
     */
    public void processPurchaseOrder(InlinePurchaseOrderType message) {

        EmulatorServlet.incrementTxCounter();

        SimplePurchaseOrderType spot = message.getSmallMessage();
        OrderType pot = message.getLargeMessage();

        // Walk every order line item of the large message
        List<OrderLineType> lines = pot.getOrderLine();
        for (OrderLineType olt : lines) {
            // The seller item ID is fetched for each line and then discarded, so the call chain is
            // traversed without using its result.
            olt.getLineItem().getItem().getSellersItemIdentification().getID().getValue();
        }

        // Schedule delivery
        scheduleDelivery(spot, MessageType.INLINE, message.getReturnURL());
    }

    /**
     * Handles an attachment order: it streams every attachment to count its bytes, then compares
     * the total with the size the buyer claimed.
     */
    public void processPurchaseOrderAttach(PurchaseOrderAttachmentType message) {

        EmulatorServlet.incrementTxCounter();

        SimplePurchaseOrderType spot = message.getSmallMessage();
        ListOrderAttachment loa = message.getLargeMessage();

        //Access payload data
        List<DataHandler> list = loa.getOrderAttachment();
        // A single 8192-byte buffer is reused for every attachment, because only the byte counts
        // matter, not the content.
        byte[] buff = new byte[8192];
        // This total spans all attachments, so the size check below is against their combined
        // length.
        int read = 0;
        for(Iterator<DataHandler> it = list.iterator();it.hasNext();){
            DataHandler dh = it.next();
            try (InputStream is = dh.getInputStream()) {
                int count = 0;
                // A null stream adds nothing to the total.
                if(is != null){
                    while ((count = is.read(buff)) != -1) {
                        read += count;
                    }
                }
            }catch(IOException ioex){
                // When a read fails, the bytes counted up to that point stay in the total, so the
                // size check below will usually report a mismatch.
                ioex.printStackTrace();
            }
        }

        // A size mismatch is only printed as a stack trace; delivery is still scheduled either
        // way.
        if (message.getAttachmentSize() != read){
            try{
                throw new Exception(new StringBuilder("Supplier").
                        append(": ").
                        append("Buyer's attachment payload size claim - ").
                        append(message.getAttachmentSize()).
                        append(" did not verify with read size -").
                        append(read).
                        toString());
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        // Schedule delivery
        scheduleDelivery(spot, MessageType.ATTACHMENT, message.getReturnURL());
    }

    //A helper method to schedule deliveries grouped by lead time
    private void scheduleDelivery(SimplePurchaseOrderType spot, MessageType mtype, String returnURL){

        //Create a sorted set of lead time values
        TreeSet<Integer> sortedLeadTimes = new TreeSet<Integer>();
        //Map the lead time values to grouped delivery items
        HashMap<Integer, List<PurchaseOrderLineType>> map = new HashMap<Integer, List<PurchaseOrderLineType>>();

        // If the order has no lines, nothing is scheduled.
        List<PurchaseOrderLineType> lines = spot.getPoLines();
        for(PurchaseOrderLineType line : lines){

            Integer key = line.getLeadTime();
            // The TreeSet removes duplicate lead times and iterates them in ascending order, so
            // shorter lead times are scheduled first.
            sortedLeadTimes.add(key);
            
            // Lines that share a lead time are added to one list, which later produces a single
            // delivery.
            if (map.containsKey(key))  {
                map.get(key).add(line); // existing lead time
            }
            else{
                ArrayList<PurchaseOrderLineType> poLines = new ArrayList<PurchaseOrderLineType>();
                poLines.add(line);
                map.put(key, poLines);
            }

        }
        // Schedule grouped orders at appropriate intervals
        for(Integer lead : sortedLeadTimes){
            List<PurchaseOrderLineType> groupedLines = map.get(lead);
            // Widening to long before the multiply keeps the product from overflowing int for
            // large lead times.
            long leadTime = lead.intValue();
            // For example, a lead time of 3 gives 3 * 5001 = 15003 milliseconds of delay.
            long delay = (leadTime*LEADTIME_MULTIPLIER);
            // Each handler receives the whole small order along with only its own group of lines.
            DeliveryHandler dHandler = new DeliveryHandler(spot, mtype, returnURL, groupedLines);
            stpe.schedule(dHandler, delay, TimeUnit.MILLISECONDS);

        }

    }

}
