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

    static final String URL = "jdbc:h2:tcp://localhost:9092/./jent";

    /** Runs the statements in one connection. */
    public static void execute(String... sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL, "jent", "jent"); Statement s = c.createStatement()) {
            for (String statement : sql) {
                s.execute(statement);
            }
        }
    }

    public static long queryLong(String sql) throws SQLException {
        try (Connection c = DriverManager.getConnection(URL, "jent", "jent");
             ResultSet rs = c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    /** @return the remote view of the bean of the specj war */
    @SuppressWarnings("unchecked")
    public static <T> T remote(String bean, Class<T> view) throws NamingException {
        return (T) new InitialContext().lookup("java:global/specj/" + bean + "!" + view.getName());
    }
}
