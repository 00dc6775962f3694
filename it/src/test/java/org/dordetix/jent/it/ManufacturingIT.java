/*
 * Exercises manufacturing: work orders through a remote session bean and its SOAP endpoint,
 * inventory replenishment, large order lines built to order, and the audit counters. Setup inserts
 * rows directly by SQL: one assembly made of two C1 and one C2, stock at locations 1 and 2, supply
 * for both parts, and dealer RUN. It then looks up the two shared beans. The tests share these
 * rows and consume stock. The one test that asserts exact quantities inserts locations 3 and 4 for
 * itself, and the others check relations or lower bounds.
 */
package org.dordetix.jent.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dordetix.jent.ejb.mfg.entity.WorkOrder;
import org.dordetix.jent.ejb.mfg.entity.WorkOrderStatus;
import org.dordetix.jent.ejb.mfg.session.MfgAuditSessionRemote;
import org.dordetix.jent.ejb.mfg.session.MfgSessionRemote;
import org.dordetix.jent.ejb.mfg.session.WorkOrderSessionRemote;
import org.dordetix.jent.ejb.orders.entity.Order;
import org.dordetix.jent.ejb.orders.entity.OrderStatus;
import org.dordetix.jent.ejb.orders.session.OrderSessionRemote;
import org.dordetix.jent.ejb.shoppingcart.entity.ShoppingCart;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ManufacturingIT {

    /**
     * OrdersIT.RUN is a multiple of 10 and that class uses RUN to RUN+2. Adding 5 keeps this
     * class's dealer and BOM ids (RUN and RUN+1 here) clear of those.
     */
    static final int RUN = OrdersIT.RUN + 5;
    /** An assembly of two C1 and one C2, at location 1. */
    static final String ASSEMBLY = "A-" + RUN;
    static final String C1 = "C1-" + RUN;
    static final String C2 = "C2-" + RUN;

    static WorkOrderSessionRemote workOrders;
    static MfgSessionRemote mfg;

    @BeforeAll
    static void parts() throws Exception {
        // P_TYPE 1 marks the assembly and 0 the components, each with a low mark of 10 and a high
        // mark of 100. The BOM lines ask for 2 of C1 and 1 of C2 per assembly.
        Db.execute("INSERT INTO M_PARTS (P_ID, P_TYPE, P_NAME, P_LOMARK, P_HIMARK, P_VERSION) VALUES ('" + ASSEMBLY
                + "', 1, 'assembly', 0, 0, 1), ('" + C1 + "', 0, 'c1', 10, 100, 1), ('" + C2 + "', 0, 'c2', 10, 100, 1)",
                "INSERT INTO M_BOM (B_ID, B_ASSEMBLY_ID, B_COMP_ID, B_LINE_NO, B_QTY, B_VERSION) VALUES (" + RUN + ", '"
                + ASSEMBLY + "', '" + C1 + "', 0, 2, 1), (" + (RUN + 1) + ", '" + ASSEMBLY + "', '" + C2 + "', 1, 1, 1)");
        // Each of locations 1 and 2 starts with no assemblies, 1000 of C1 and 20 of C2.
        for (int location = 1; location <= 2; location++) {
            Db.execute("INSERT INTO M_INVENTORY (IN_P_ID, IN_LOCATION, IN_QTY, IN_ORDERED, IN_VERSION) VALUES ('"
                    + ASSEMBLY + "', " + location + ", 0, 0, 1), ('" + C1 + "', " + location + ", 1000, 0, 1), ('"
                    + C2 + "', " + location + ", 20, 0, 1)");
        }
        // the buyer can order the parts the work orders use up
        Db.supplied(new String[] { C1, C2 }, 1, 2, 3, 4);
        // Dealer RUN has good credit and a limit of 100000 for the orders in
        // buildsLargeOrderLinesAndShipsThem.
        Db.execute("INSERT INTO O_CUSTOMER (C_ID, C_BALANCE, C_CREDIT, C_CREDIT_LIMIT, C_VERSION) VALUES ("
                + RUN + ", 0, 'GC', 100000.00, 1)");
        workOrders = Db.remote("WorkOrderSession", WorkOrderSessionRemote.class);
        mfg = Db.remote("MfgSession", MfgSessionRemote.class);
    }

    @Test
    public void movesWorkOrdersThroughTheirStages() throws Exception {
        // Locations 3 and 4 are used only by this test, so the exact quantities below do not
        // depend on what other tests consumed.
        Db.execute("INSERT INTO M_INVENTORY (IN_P_ID, IN_LOCATION, IN_QTY, IN_ORDERED, IN_VERSION) VALUES ('"
                + ASSEMBLY + "', 3, 0, 0, 1), ('" + C1 + "', 3, 1000, 0, 1), ('" + C2 + "', 3, 20, 0, 1), ('"
                + ASSEMBLY + "', 4, 0, 0, 1), ('" + C1 + "', 4, 1000, 0, 1), ('" + C2 + "', 4, 20, 0, 1)");
        WorkOrder wo = workOrders.scheduleWorkOrder(ASSEMBLY, 5, 3);
        assertEquals(WorkOrderStatus.STAGE1, wo.getStatus());
        assertEquals(wo.getAssemblyId(), workOrders.findWorkOrder(wo.getId(), 3).getAssemblyId());
        assertTrue(workOrders.getAllWorkOrders().stream().anyMatch(w -> w.getId() == wo.getId()));
        assertTrue(workOrders.getWorkOrdersByStatus(WorkOrderStatus.STAGE1).stream().anyMatch(w -> w.getId() == wo.getId()));
        // 10 of C1 leave 990; 5 of C2 leave 15, above the low mark of 10: nothing ordered yet
        assertEquals(990, mfg.getInventory(C1, 3).getQuantityOnHand());
        assertEquals(0, mfg.getInventory(C2, 3).getQuantityInOrder());

        // Completion is refused at STAGE1. Two updates succeed and a third returns false; only
        // then does completion succeed, putting the 5 built assemblies on hand at location 3.
        assertFalse(workOrders.completeWorkOrder(wo.getId(), 3));
        assertTrue(workOrders.updateWorkOrder(wo.getId(), 3));
        assertTrue(workOrders.updateWorkOrder(wo.getId(), 3));
        assertFalse(workOrders.updateWorkOrder(wo.getId(), 3));
        assertTrue(workOrders.completeWorkOrder(wo.getId(), 3));
        assertEquals(WorkOrderStatus.COMPLETED, workOrders.findWorkOrder(wo.getId(), 3).getStatus());
        assertEquals(5, mfg.getInventory(ASSEMBLY, 3).getQuantityOnHand());

        // built at 4 from the parts of 3: 6 of C2 leave 9, below the low mark: 100 - 9 = 91 ordered
        WorkOrder byDate = workOrders.scheduleWorkOrder(ASSEMBLY, 6, 4, 3, Calendar.getInstance());
        assertEquals(4, byDate.getLocation());
        assertEquals(9, mfg.getInventory(C2, 3).getQuantityOnHand());
        assertEquals(91, mfg.getInventory(C2, 3).getQuantityInOrder());
        // Delivery moves the ordered quantity on hand: 9 + 91 = 100, with nothing left on order.
        mfg.deliver(C2, 91, 3);
        assertEquals(100, mfg.getInventory(C2, 3).getQuantityOnHand());
        assertEquals(0, mfg.getInventory(C2, 3).getQuantityInOrder());

        // cancelling returns the parts to the location they came from
        assertTrue(workOrders.cancelWorkOrder(byDate.getId(), 4));
        assertNull(workOrders.findWorkOrder(byDate.getId(), 4));
        // Location 3 is back at 990 of C1 after the 12 borrowed for this order returned, and
        // location 4 still holds its untouched 1000.
        assertEquals(990, mfg.getInventory(C1, 3).getQuantityOnHand());
        assertEquals(1000, mfg.getInventory(C1, 4).getQuantityOnHand());

        // Scheduling twice with the same arguments returns the same work order id, so a repeat for
        // one order line does not make a second work order.
        WorkOrder forLine = workOrders.scheduleWorkOrder(RUN, 1, ASSEMBLY, 1, 4, Calendar.getInstance());
        assertEquals(forLine.getId(), workOrders.scheduleWorkOrder(RUN, 1, ASSEMBLY, 1, 4, Calendar.getInstance()).getId());
    }

    /**
     * Wraps the body in a SOAP 1.1 envelope whose operation element is in the service's namespace,
     * and posts it with an empty SOAPAction header. Any status but 200 fails the test with the
     * response body shown; otherwise the raw XML is returned.
     */
    static String soap(String operation, String body) throws Exception {
        String envelope = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><ns:" + operation
                + " xmlns:ns=\"http://ejb.workorderses.mfg.jent.dordetix.org\">" + body + "</ns:" + operation
                + "></S:Body></S:Envelope>";
        HttpRequest request = HttpRequest.newBuilder(URI.create(Http.BASE + "/WorkOrderSessionService/WorkOrderSession"))
                .header("Content-Type", "text/xml; charset=utf-8").header("SOAPAction", "\"\"")
                .POST(HttpRequest.BodyPublishers.ofString(envelope)).build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    static String element(String xml, String name) {
        // Matches only an element with no attributes and no nested tags, and takes the first one:
        // for "<w><id>7</id></w>" and "id" it gives "7". It returns null when there is no match.
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void servesWorkOrdersOverSoap() throws Exception {
        assertTrue(new Http().get("/WorkOrderSessionService/WorkOrderSession?wsdl").contains("name=\"WorkOrderSessionService\""));
        String scheduled = soap("scheduleWorkOrder", "<assemblyId>" + ASSEMBLY + "</assemblyId><qty>1</qty><location>1</location>");
        assertEquals("STAGE1", element(scheduled, "status"));
        String id = element(scheduled, "id");
        // Each later call names the work order by its id and location 1.
        String wid = "<wid>" + id + "</wid><location>1</location>";

        assertEquals("true", element(soap("updateWorkOrder", wid), "return"));
        assertEquals("STAGE2", element(soap("findWorkOrder", "<id>" + id + "</id><location>1</location>"), "status"));
        assertEquals("true", element(soap("updateWorkOrder", wid), "return"));
        assertEquals("true", element(soap("completeWorkOrder", wid), "return"));
        assertTrue(soap("getWorkOrdersByStatus", "<status>COMPLETED</status>").contains("<id>" + id + "</id>"));

        // The dated variant is scheduled and then cancelled; the cancel must return true.
        String other = element(soap("scheduleWorkOrderByDate", "<assemblyId>" + ASSEMBLY
                + "</assemblyId><qty>1</qty><location>1</location><borrowLocation>-1</borrowLocation><dueDate>2030-01-31</dueDate>"), "id");
        assertEquals("true", element(soap("cancelWorkOrder", "<wid>" + other + "</wid><location>1</location>"), "return"));
        assertTrue(soap("getAllWorkOrders", "").contains("<id>" + id + "</id>"));
    }

    /** @return the order as it is once it has shipped, or at the deadline */
    static Order shipped(OrderSessionRemote orders, Order placed, long deadline) throws Exception {
        Order order = orders.getOrder(placed.getId());
        // Polls every 200 ms. At the deadline it returns the order as it stands, shipped or not,
        // and callers assert the status.
        while (order.getStatus() != OrderStatus.SHIPPED && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
            order = orders.getOrder(placed.getId());
        }
        return order;
    }

    @Test
    public void buildsLargeOrderLinesAndShipsThem() throws Exception {
        // two more assemblies of one C1 each, so that an order has three large lines
        String[] built = { ASSEMBLY, "A2-" + RUN, "A3-" + RUN };
        // Starting at 1 skips ASSEMBLY, which setup already made. The negative BOM ids cannot
        // clash with the positive ones from setup.
        for (int i = 1; i < built.length; i++) {
            Db.execute("INSERT INTO M_PARTS (P_ID, P_TYPE, P_NAME, P_LOMARK, P_HIMARK, P_VERSION) VALUES ('" + built[i]
                    + "', 1, 'assembly', 0, 0, 1)",
                    "INSERT INTO M_BOM (B_ID, B_ASSEMBLY_ID, B_COMP_ID, B_LINE_NO, B_QTY, B_VERSION) VALUES ("
                    + -(RUN + i) + ", '" + built[i] + "', '" + C1 + "', 0, 1, 1)",
                    "INSERT INTO M_INVENTORY (IN_P_ID, IN_LOCATION, IN_QTY, IN_ORDERED, IN_VERSION) VALUES ('"
                    + built[i] + "', 1, 0, 0, 1)");
        }
        for (String item : built) {
            Db.execute("INSERT INTO O_ITEM (I_ID, I_NAME, I_PRICE, I_DISCOUNT, I_CATEGORY, I_VERSION) VALUES ('" + item
                    + "', 'built to order', 100.00, 0, " + RUN + ", 1)");
        }
        OrderSessionRemote orders = Db.remote("OrderSession", OrderSessionRemote.class);
        ShoppingCart cart = new ShoppingCart();
        // 25 of ASSEMBLY at location 1, where none is on hand, puts the order into
        // PENDING_MANUFACTURE.
        cart.addItem(orders.getItem(ASSEMBLY), 25);
        Order order = orders.newOrder(RUN, cart, 1, false, false);
        assertEquals(OrderStatus.PENDING_MANUFACTURE, order.getStatus());
        // the lines of one order come back at nearly the same time: the last to ship ships the order
        List<Order> threeLines = new ArrayList<>();
        // Ten orders, each with three lines of 21, one per built item.
        for (int i = 0; i < 10; i++) {
            ShoppingCart large = new ShoppingCart();
            for (String item : built) {
                large.addItem(orders.getItem(item), 21);
            }
            threeLines.add(orders.newOrder(RUN, large, 1, false, false));
        }

        // One 30-second deadline covers every wait below, not each order.
        long deadline = System.currentTimeMillis() + 30000;
        Order shipped = shipped(orders, order, deadline);
        assertSame(OrderStatus.SHIPPED, shipped.getStatus());
        assertEquals(OrderStatus.SHIPPED, shipped.getOrderLines().get(0).getStatus());
        // Scheduling again for the first order's line returns its existing work order, already
        // COMPLETED with all 25 built.
        WorkOrder wo = workOrders.scheduleWorkOrder(order.getId(), 1, ASSEMBLY, 25, 1, null);
        assertEquals(WorkOrderStatus.COMPLETED, wo.getStatus());
        assertEquals(25, wo.getCompletedQuantity());
        for (Order placed : threeLines) {
            shipped = shipped(orders, placed, deadline);
            assertEquals(3, shipped.getOrderLines().size());
            assertTrue(shipped.getOrderLines().stream().allMatch(line -> line.getStatus() == OrderStatus.SHIPPED));
            assertSame(OrderStatus.SHIPPED, shipped.getStatus());
        }
    }

    @Test
    public void readsTheFactoryAndAuditsIt() throws Exception {
        // The low mark of 10 is the one setup gave C1.
        assertEquals(10, mfg.findComponent(C1).getLomark());
        assertEquals(ASSEMBLY, mfg.findAssembly(ASSEMBLY).getId());
        assertTrue(mfg.getAllAssemblyIds().contains(ASSEMBLY));
        assertTrue(mfg.getAllComponents().stream().anyMatch(c -> c.getId().equals(C2)));
        assertTrue(mfg.getAllAssemblies().stream().anyMatch(a -> a.getId().equals(ASSEMBLY)));
        assertEquals(2, mfg.getAllBoms().stream().filter(b -> b.toString().contains(ASSEMBLY)).count());
        // Setup alone inserted six rows: three parts at two locations.
        assertTrue(mfg.getAllInventories().size() >= 6);

        MfgAuditSessionRemote audit = Db.remote("MfgAuditSession", MfgAuditSessionRemote.class);
        // Marking 7 of C1 as on order at location 2 is what lets the two counts below reach at
        // least 1 and 7.
        Db.execute("UPDATE M_INVENTORY SET IN_ORDERED = 7 WHERE IN_P_ID = '" + C1 + "' AND IN_LOCATION = 2");
        assertTrue(audit.getDepletedComponentCnt() >= 1);
        assertTrue(audit.getQuantityOrdered() >= 7);
        int planned = audit.getWorkOrderCountFromPlanned();
        workOrders.scheduleWorkOrder(ASSEMBLY, 1, 2);
        // Exactly one more planned work order is expected, so this holds only when nothing else
        // schedules work orders at the same time.
        assertEquals(planned + 1, audit.getWorkOrderCountFromPlanned());
        assertTrue(audit.getWorkOrderCountFromLO() >= 0);
    }
}
