/*
 * Drives the supplier side of the deployed application through remote session beans, its HTTP
 * servlets and direct SQL. A class-level setup inserts one assembly built from one part at site 5,
 * with stock that a work order can push below the part's low mark. The tests then check four
 * things: that the order raised is delivered back into inventory, how purchases are grouped, that
 * the emulator answers an inline order at a return address, and the run configuration, supplier
 * URLs and audit counts. The last test depends on the loaded data set.
 */
package org.dordetix.jent.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.dordetix.jent.ejb.mfg.entity.ComponentDemand;
import org.dordetix.jent.ejb.mfg.entity.Inventory;
import org.dordetix.jent.ejb.mfg.session.MfgSessionRemote;
import org.dordetix.jent.ejb.mfg.session.WorkOrderSessionRemote;
import org.dordetix.jent.ejb.supplier.entity.PurchaseOrder;
import org.dordetix.jent.ejb.supplier.entity.Supplier;
import org.dordetix.jent.ejb.supplier.session.RunConfigSessionRemote;
import org.dordetix.jent.ejb.supplier.session.SupplierAuditSessionRemote;
import org.dordetix.jent.ejb.supplier.session.SupplierSessionRemote;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

public class SupplierIT {

    /**
     * Taken from OrdersIT.RUN; it names this class's parts and is the id of its BOM row.
     */
    static final int RUN = OrdersIT.RUN + 7;
    /** An assembly of one part, at site 5. */
    static final String ASSEMBLY = "SA-" + RUN;
    static final String PART = "SP-" + RUN;
    static final int SITE = 5;

    static SupplierSessionRemote suppliers;

    @BeforeAll
    static void parts() throws Exception {
        // The assembly starts with nothing on hand and its marks at 0. The part has 20 on hand, a
        // low mark of 10 and a high mark of 45, and the BOM makes each assembly take one part.
        Db.execute("INSERT INTO M_PARTS (P_ID, P_TYPE, P_NAME, P_LOMARK, P_HIMARK, P_VERSION) VALUES ('" + ASSEMBLY
                + "', 1, 'assembly', 0, 0, 1), ('" + PART + "', 0, 'part', 10, 45, 1)",
                "INSERT INTO M_BOM (B_ID, B_ASSEMBLY_ID, B_COMP_ID, B_LINE_NO, B_QTY, B_VERSION) VALUES (" + RUN + ", '"
                + ASSEMBLY + "', '" + PART + "', 0, 1, 1)",
                "INSERT INTO M_INVENTORY (IN_P_ID, IN_LOCATION, IN_QTY, IN_ORDERED, IN_VERSION) VALUES ('" + ASSEMBLY
                + "', " + SITE + ", 0, 0, 1), ('" + PART + "', " + SITE + ", 20, 0, 1)");
        Db.supplied(new String[] { PART }, SITE);
        suppliers = Db.remote("SupplierSession", SupplierSessionRemote.class);
    }

    @Test
    public void replenishesThePartsAWorkOrderUsesUp() throws Exception {
        MfgSessionRemote mfg = Db.remote("MfgSession", MfgSessionRemote.class);
        // Counted before the order so the test can check that exactly one new purchase order
        // appears.
        int purchaseOrders = suppliers.getAllPurchaseOrders().size();
        // A snapshot of the emulator page, which must differ after the delivery.
        String emulatorBefore = new Http().get("/emulator/EmulatorServlet");

        // 15 of 20 leave 5, below the low mark of 10: 45 - 5 = 40 ordered, 4 packs of 10 from the cheaper supplier,
        // 4 x 100.10 x (1 - 0.25) = 300.30
        Db.remote("WorkOrderSession", WorkOrderSessionRemote.class).scheduleWorkOrder(ASSEMBLY, 15, SITE);
        // Right after scheduling, the whole refill of 45 - 5 = 40 shows as ordered.
        assertEquals(40, mfg.getInventory(PART, SITE).getQuantityInOrder());

        // Polls every half second for at most 60 seconds until a delivery clears the ordered
        // quantity. A timeout is not an error here; the assertions below then fail.
        long deadline = System.currentTimeMillis() + 60000;
        Inventory inventory = mfg.getInventory(PART, SITE);
        while (inventory.getQuantityInOrder() != 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
            inventory = mfg.getInventory(PART, SITE);
        }
        // The 5 left plus the 40 delivered make 45, the high mark.
        assertEquals(45, inventory.getQuantityOnHand());
        assertEquals(0, inventory.getQuantityInOrder());
        assertEquals(purchaseOrders + 1, suppliers.getAllPurchaseOrders().size());
        // The balance is compared with compareTo, so 300.3 and 300.30 both match despite their
        // different scales.
        assertTrue(suppliers.getAllPurchaseOrders().stream().anyMatch(po -> po.getSupplier().getId() == 2
                && po.getLines().get(0).getComponentId().equals(PART) && po.getLines().get(0).getDeliveryDate() != null
                && po.getLines().get(0).getBalance().compareTo(new BigDecimal("300.30")) == 0));
        assertTrue(suppliers.getAllSComponent().stream().anyMatch(c -> c.getId().equals(PART) && c.getQuantityOnOrder() == 0));
        assertTrue(suppliers.getAllSupplierComponent().size() >= 2);
        assertTrue(!emulatorBefore.equals(new Http().get("/emulator/EmulatorServlet")));
        // The count must start with a digit from 1 to 9, so "transactions=0" fails; trailing
        // whitespace is allowed.
        assertTrue(new Http().get("/specj/SupplierDomainServlet").matches("transactions=[1-9][0-9]*\\s*"));
    }

    @Test
    public void buysAllPartsFromTheSupplierThatIsCheapestForEach() throws Exception {
        String[] parts = { "SP1-" + RUN, "SP2-" + RUN };
        for (String part : parts) {
            Db.execute("INSERT INTO M_PARTS (P_ID, P_TYPE, P_NAME, P_LOMARK, P_HIMARK, P_VERSION) VALUES ('" + part
                    + "', 0, 'part', 10, 45, 1)");
        }
        // These two parts are supplied at site 6, apart from the first test's site 5.
        Db.supplied(parts, SITE + 1);
        MfgSessionRemote mfg = Db.remote("MfgSession", MfgSessionRemote.class);
        // Demands of 20 and 30 for two parts whose cheapest supplier is the same must come back as
        // one order from supplier 2 with a line for each part.
        List<PurchaseOrder> orders = suppliers.purchase(SITE + 1, List.of(new ComponentDemand(mfg.findComponent(parts[0]), 20, SITE + 1),
                new ComponentDemand(mfg.findComponent(parts[1]), 30, SITE + 1)));
        assertEquals(1, orders.size());
        assertEquals(2, orders.get(0).getSupplier().getId());
        assertEquals(2, orders.get(0).getLines().size());
    }

    @Test
    public void theEmulatorDeliversToTheReturnAddress() throws Exception {
        BlockingQueue<String> deliveries = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, and the return URL below reads that port
        // back.
        HttpServer buyer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        buyer.createContext("/buyer", exchange -> {
            deliveries.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Each delivery gets a 200 reply with an empty SOAP body; the body's bytes are queued
            // first so the test thread can read them.
            byte[] reply = ("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body/></S:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        buyer.start();
        try {
            // The return URL in the order points at the local buyer server, so the emulator's
            // delivery arrives there.
            String po = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                    + "<po:InlinePurchaseOrder xmlns:po=\"org:spec:jent:ws:supplier:PurchaseOrder\">"
                    + "<po:smallMessage><po:poNumber>77</po:poNumber><po:siteID>3</po:siteID><po:numLines>1</po:numLines>"
                    + "<po:poLines><po:lineNumber>1</po:lineNumber><po:partID>P-77</po:partID><po:quantity>30</po:quantity>"
                    + "<po:balance>100.0</po:balance><po:location>3</po:location><po:leadTime>0</po:leadTime></po:poLines>"
                    + "</po:smallMessage><po:largeMessage/>"
                    + "<po:returnURL>http://localhost:" + buyer.getAddress().getPort() + "/buyer</po:returnURL>"
                    + "</po:InlinePurchaseOrder></S:Body></S:Envelope>";
            HttpRequest request = HttpRequest.newBuilder(URI.create(Http.BASE + "/emulator/SupplierService"))
                    .header("Content-Type", "text/xml; charset=utf-8").header("SOAPAction", "\"\"")
                    .POST(HttpRequest.BodyPublishers.ofString(po)).build();
            // A 200 only shows that the order was accepted; the delivery comes on a separate
            // request to the buyer server.
            assertEquals(200, HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).statusCode());

            // an inline order is answered with an inline delivery
            String delivery = deliveries.poll(30, TimeUnit.SECONDS);
            assertNotNull(delivery);
            assertTrue(delivery.contains("InlineDeliveryMessage"), delivery);
            // Either form is accepted, because the poNumber element may be written with or without
            // a namespace prefix.
            assertTrue(delivery.contains("<poNumber>77</poNumber>") || delivery.contains(":poNumber>77<"), delivery);
            assertTrue(delivery.contains("P-77"), delivery);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            buyer.stop(0);
        }
    }

    @Test
    public void setsUpTheRunAndAuditsTheSuppliers() throws Exception {
        RunConfigSessionRemote runConfig = Db.remote("RunConfigSession", RunConfigSessionRemote.class);
        SupplierAuditSessionRemote audit = Db.remote("SupplierAuditSession", SupplierAuditSessionRemote.class);
        // A txRate of 3 must make validation throw AuditValidationException; a txRate of 1 must
        // pass. The rate is reset to 1 afterwards.
        runConfig.setPropertyOnDB("txRate", 3);
        assertTrue(assertThrowsAudit(() -> audit.validateRunPropertiesFromDB(1)));
        runConfig.setPropertyOnDB("txRate", 1);
        audit.validateRunPropertiesFromDB(1);

        String ws = Http.BASE + "/emulator/SupplierService";
        String reply = Http.BASE + "/specj/BuyerService";
        suppliers.setSupplierURLs(1, ws, reply);
        // The test expects the first supplier listed to be the one with id 1, whose URLs were just
        // set.
        Supplier first = suppliers.getAllSuppliers().iterator().next();
        assertEquals(ws, first.getWebServiceURL());
        assertEquals(reply, first.getReplyURL());
        suppliers.setAllSupplierURLs(ws, reply);
        assertTrue(suppliers.getAllSuppliers().stream().allMatch(s -> reply.equals(s.getReplyURL())));

        // the loaded offers keep their discounts (0 to 0.5) and their costs the cents
        assertTrue(Db.queryLong("SELECT COUNT(*) FROM S_SUPP_COMPONENT WHERE SC_DISCOUNT > 0 AND SC_DISCOUNT < 0.5") > 9000);
        // More than 900 component costs must keep a fraction of a unit, so they must not have been
        // rounded when loaded.
        assertTrue(Db.queryLong("SELECT COUNT(*) FROM S_COMPONENT WHERE COMP_COST <> ROUND(COMP_COST, 0)") > 900);
        // These checks hold for any data: every purchase order has at least one line, and no more
        // deliveries are outstanding than there are lines.
        assertTrue(audit.getPOCount() >= 0);
        assertTrue(audit.getPOLineCount() >= audit.getPOCount());
        assertTrue(audit.getOutstandingDeliveriesCnt() <= audit.getPOLineCount());
    }

    /**
     * A call that may throw a checked exception, which Runnable does not allow.
     */
    interface Audit {
        void run() throws Exception;
    }

    /**
     * Returns true only when the call throws an exception whose simple class name is
     * AuditValidationException. It returns false when nothing is thrown, and it catches and
     * returns false for any other exception.
     */
    static boolean assertThrowsAudit(Audit audit) {
        try {
            audit.run();
            return false;
        } catch (Exception e) {
            return e.getClass().getSimpleName().equals("AuditValidationException");
        }
    }
}
