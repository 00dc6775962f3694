/*
 * Checks the data loader in three ways. It runs the loader as a separate JVM into the H2 database
 * at Db.URL, twice in a row, and compares the results. It also runs the loader in flat-file mode
 * into a temporary directory and checks the files. Finally it starts the loader on the server over
 * HTTP and polls until it finishes. After each database load, audit checks the contents through
 * the remote audit beans and direct SQL counts. The test methods are ordered so the server load
 * comes last.
 */
package org.dordetix.jent.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dordetix.jent.ejb.mfg.session.MfgAuditSessionRemote;
import org.dordetix.jent.ejb.orders.session.OrderAuditSessionRemote;
import org.dordetix.jent.ejb.supplier.session.SupplierAuditSessionRemote;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs first: its loads at txRate 1 give the other tests the loaded database they start from.
 */
@Order(1)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class LoaderIT {

    /** Runs the StandaloneLoader at txRate 1 with two threads. */
    static void load(String... target) throws Exception {
        // The child JVM reuses this JVM's java binary and classpath, so it finds the same loader
        // and driver classes. The target arguments are appended after the four fixed ones.
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
                "org.dordetix.jent.loader.StandaloneLoader", "1", "75000", "100", "2"));
        command.addAll(Arrays.asList(target));
        // inheritIO sends the loader's output to the test log; waitFor blocks until the loader
        // exits, and any non-zero exit code fails the test.
        Process loader = new ProcessBuilder(command).inheritIO().start();
        assertEquals(0, loader.waitFor());
    }

    /** The three domains hold what a load at txRate 1 gives. */
    static void audit() throws Exception {
        Db.<OrderAuditSessionRemote>remote("OrderAuditSession", OrderAuditSessionRemote.class).validateInitialValues(1);
        Db.<MfgAuditSessionRemote>remote("MfgAuditSession", MfgAuditSessionRemote.class).validateInitialValues(1);
        SupplierAuditSessionRemote supplierAudit = Db.remote("SupplierAuditSession", SupplierAuditSessionRemote.class);
        supplierAudit.validateRunPropertiesFromDB(1);
        // the purchase orders the supplier loader makes are random in number; the rest is exact
        assertEquals(10, Db.queryLong("SELECT COUNT(*) FROM S_SUPPLIER"));
        assertEquals(975, Db.queryLong("SELECT COUNT(*) FROM S_COMPONENT"));
        assertEquals(9750, Db.queryLong("SELECT COUNT(*) FROM S_SUPP_COMPONENT"));
        assertEquals(975, Db.queryLong("SELECT COUNT(*) FROM M_PARTS WHERE P_TYPE = 0"));
        assertEquals(0, Db.queryLong("SELECT COUNT(*) FROM S_COMPONENT s WHERE NOT EXISTS "
                + "(SELECT 1 FROM M_PARTS p WHERE p.P_ID = s.COMP_ID)"));
        assertEquals(0, Db.queryLong("SELECT COUNT(*) FROM S_PURCH_ORDERLINE l WHERE NOT EXISTS "
                + "(SELECT 1 FROM S_PURCH_ORDER o WHERE o.PO_NUMBER = l.POL_PO_ID AND o.PO_SITE_ID = l.POL_LOCATION)"));
        assertTrue(supplierAudit.getPOLineCount() > 0);
    }

    @Test
    @Order(1)
    public void loadsTheDatabaseFromTheCommandLineAndAgain() throws Exception {
        load("false", "org.h2.Driver", Db.URL, "jent", "jent");
        audit();
        // The sum of customer ids acts as a fingerprint. The second load must give the same sum,
        // so loading again replaces the rows rather than adding to them.
        long customers = Db.queryLong("SELECT SUM(C_ID) FROM O_CUSTOMER");
        load("false", "org.h2.Driver", Db.URL, "jent", "jent");
        audit();
        assertEquals(customers, Db.queryLong("SELECT SUM(C_ID) FROM O_CUSTOMER"));
    }

    @Test
    @Order(2)
    public void writesTheSameRowsIntoFlatFiles(@TempDir Path dir) throws Exception {
        // With "true" the loader writes one file per table into the directory, with "|" between
        // fields.
        load("true", dir.toString(), "|");
        List<String> customers = Files.readAllLines(dir.resolve("O_CUSTOMER.txt"));
        assertEquals(7500, customers.size());
        // Only some line has to look like customer 10 with BC credit; the failure message shows
        // the tenth line.
        assertTrue(customers.stream().anyMatch(line -> line.matches("10\\|[0-9.]+\\|BC\\|0\\|0")), customers.get(9));
        assertEquals(10, Files.readAllLines(dir.resolve("S_SUPPLIER.txt")).size());
        assertEquals(100, Files.readAllLines(dir.resolve("O_ITEM.txt")).size());
        assertEquals(975, Files.readAllLines(dir.resolve("S_COMPONENT.txt")).size());
        assertEquals(1000, Files.readAllLines(dir.resolve("M_BOM.txt")).size());
        assertEquals(100, Files.readAllLines(dir.resolve("M_WORKORDER.txt")).size());
        assertTrue(Files.readAllLines(dir.resolve("U_SEQUENCES.txt")).contains("order|751"));
    }

    @Test
    @Order(3)
    public void loadsTheDatabaseFromTheServer() throws Exception {
        Http http = new Http();
        assertEquals(200, http.send("POST", "/specj/loader?txRate=1&parallelism=4", null).statusCode());
        // The load runs on the server with parallelism 4. It is polled once a second for up to
        // 300000 ms (five minutes) until its state starts with FINISHED or FAILED. Only
        // FINISHED_SUCCESSFULLY passes, and a timeout reports the last state seen.
        long deadline = System.currentTimeMillis() + 300000;
        String state = http.get("/specj/loader");
        while (!state.startsWith("state=FINISHED") && !state.startsWith("state=FAILED") && System.currentTimeMillis() < deadline) {
            Thread.sleep(1000);
            state = http.get("/specj/loader");
        }
        assertTrue(state.startsWith("state=FINISHED_SUCCESSFULLY"), state);
        audit();
    }
}
