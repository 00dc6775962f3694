/*
 * Checks how the supplier emulator turns a purchase order into deliveries: order lines are grouped
 * by lead time, and each group is scheduled as one delivery. The executor is replaced by one that
 * only records each task by its delay. Nothing runs, so the delivery messages can be built and
 * inspected directly.
 */
package org.dordetix.jent.supplier.emulator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.dordetix.jent.ws.buyer.supplierdeliverymessage.DeliveryLineType;
import org.dordetix.jent.ws.buyer.supplierdeliverymessage.DeliveryMessageType;
import org.dordetix.jent.ws.supplier.purchaseorder.InlinePurchaseOrderType;
import org.dordetix.jent.ws.supplier.purchaseorder.PurchaseOrderLineType;
import org.dordetix.jent.ws.supplier.purchaseorder.SimplePurchaseOrderType;
import org.junit.jupiter.api.Test;

import oasis.names.specification.ubl.schema.xsd.order_1.OrderType;

public class SupplierServiceTest {

    private static PurchaseOrderLineType line(int number, int leadTime) {
        PurchaseOrderLineType line = new PurchaseOrderLineType();
        line.setLineNumber(number);
        line.setPartID("P" + number);
        line.setQuantity(10 * number);
        line.setLocation(3);
        line.setLeadTime(leadTime);
        return line;
    }

    @Test
    public void schedulesOneDeliveryForEachLeadTimeAfterThatManyUnits() {
        // the deliveries scheduled, by delay
        TreeMap<Long, DeliveryHandler> scheduled = new TreeMap<>();
        SupplierService supplier = new SupplierService();
        // Overriding schedule records each task under its delay in milliseconds instead of running
        // it, and returns a null future.
        supplier.stpe = new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
                scheduled.put(unit.toMillis(delay), (DeliveryHandler) command);
                return null;
            }
        };
        SimplePurchaseOrderType po = new SimplePurchaseOrderType();
        po.setPoNumber("42");
        po.setSiteID("3");
        po.getPoLines().add(line(1, 2));
        po.getPoLines().add(line(2, 1));
        po.getPoLines().add(line(3, 2));
        InlinePurchaseOrderType message = new InlinePurchaseOrderType();
        message.setSmallMessage(po);
        message.setLargeMessage(new OrderType());
        message.setReturnURL("http://localhost:8080/specj/BuyerService");

        supplier.processPurchaseOrder(message);

        assertEquals(List.of(5001L, 10002L), new ArrayList<>(scheduled.keySet()));
        assertEquals(List.of("2"), lineNumbers(scheduled.get(5001L).createDeliveryMessage()));
        DeliveryMessageType later = scheduled.get(10002L).createDeliveryMessage();
        assertEquals(List.of("1", "3"), lineNumbers(later));
        assertEquals(42, later.getPoNumber());
        assertEquals(30, later.getInvLines().get(1).getQuantity());
    }

    private static List<String> lineNumbers(DeliveryMessageType delivery) {
        List<String> numbers = new ArrayList<>();
        for (DeliveryLineType line : delivery.getInvLines()) {
            numbers.add(String.valueOf(line.getLineNumber()));
        }
        return numbers;
    }
}
