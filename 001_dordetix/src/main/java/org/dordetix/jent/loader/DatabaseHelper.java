package org.dordetix.jent.loader;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * JDBC access to the domains' databases.
 */
public class DatabaseHelper {

    private DatabaseHelper() {
    }

    /**
     * @param name the domain: Order, Mfg, Supplier or Loader
     * @return a connection of the data source jdbc/name
     */
    public static Connection getConnection(String name) throws SQLException, NamingException {
        return ((DataSource) new InitialContext().lookup("jdbc/" + name)).getConnection();
    }
}
