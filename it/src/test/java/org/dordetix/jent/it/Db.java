package org.dordetix.jent.it;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The server's database and its remote EJBs, as the benchmark driver reaches them.
 */
public class Db {

    /**
     * H2 in TCP server mode, so the tests share the database file the server uses.
     */
    static final String URL = "jdbc:h2:tcp://localhost:9092/./jent";

    /** Runs the statements in one connection. */
    public static void execute(String... sql) throws SQLException {
        // JDBC auto-commit is on by default, so each statement commits as it runs.
        try (Connection c = DriverManager.getConnection(URL, "jent", "jent"); Statement s = c.createStatement()) {
            for (String statement : sql) {
                s.execute(statement);
            }
        }
    }

    public static long queryLong(String sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL, "jent", "jent");
             ResultSet rs = c.createStatement().executeQuery(sql)) {
            // Reads the first column of the first row. With no rows, getLong throws SQLException.
            rs.next();
            return rs.getLong(1);
        }
    }

    /**
     * Makes the parts known to the buyer at the sites, offered by suppliers 1 and 2 in packs of 10
     * (supplier 2 the cheaper, at 100.10 less 25 %) with a lead time of one day; the suppliers and the run settings
     * of txRate 1 are made if absent.
     */
    public static void supplied(String[] parts, int... sites) throws SQLException {
        // MERGE with KEY makes the supplier and settings rows idempotent; the component rows are
        // plain inserts.
        for (int supplier = 1; supplier <= 2; supplier++) {
            execute("MERGE INTO S_SUPPLIER (SUPP_ID, SUPP_NAME, SUPP_VERSION) KEY (SUPP_ID) VALUES (" + supplier
                    + ", 'Supplier " + supplier + "', 1)");
        }
        execute("MERGE INTO S_RUN_CONFIG (NAME, VALUE) KEY (NAME) VALUES ('txRate', 1), ('itemsPerTxRate', 100), ('maxItemsPerLoc', 75000)");
        for (String part : parts) {
            for (int site : sites) {
                execute("INSERT INTO S_COMPONENT (COMP_ID, COMP_SITE_ID, COMP_NAME, COMP_COST, QTY_ON_ORDER, QTY_DEMANDED,"
                        + " LEAD_TIME, CONTAINER_SIZE, COMP_VERSION) VALUES ('" + part + "', " + site + ", '" + part
                        + "', 10, 0, 0, 1, 10, 1)");
            }
            // Supplier 2 costs 100.10 × (1 - 0.25) = 75.075, below the 120 of supplier 1.
            execute("INSERT INTO S_SUPP_COMPONENT (SC_P_ID, SC_SUPP_ID, SC_PRICE, SC_QTY, SC_DISCOUNT, SC_DEL_DATE, SC_VERSION)"
                    + " VALUES ('" + part + "', 1, 120, 10, 0, 1, 1), ('" + part + "', 2, 100.10, 10, 0.25, 1, 1)");
        }
    }

    /** @return the remote view of the bean of the specj war */
    @SuppressWarnings("unchecked")
    public static <T> T remote(String bean, Class<T> view) throws NamingException {
        // A portable global JNDI name of the form java:global/app/bean!interface. It needs a
        // naming context configured to reach the server.
        return (T) new InitialContext().lookup("java:global/specj/" + bean + "!" + view.getName());
    }
}
