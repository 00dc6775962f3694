package org.dordetix.jent.loader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * JDBC access to the domains' databases, and the batches the loaders insert rows in.
 */
public class DatabaseHelper {

    /** Rows a batch takes before it is sent. */
    static final int BATCH_SIZE = 500;

    private DatabaseHelper() {
    }

    /**
     * @param name the domain: Order, Mfg, Supplier or Loader
     * @return a connection of the data source jdbc/name
     */
    public static Connection getConnection(String name) throws SQLException, NamingException {
        return ((DataSource) new InitialContext().lookup("jdbc/" + name)).getConnection();
    }

    /**
     * Adds the statement's row to its batch, and sends and commits the batch when full.
     * @return the rows now waiting in the batch
     */
    static int addAndExecuteBatchIfFull(Connection connection, int count, PreparedStatement statement) throws SQLException {
        statement.addBatch();
        // count is the number of rows waiting before this one.
        return executeBatchIfFull(connection, count + 1, statement);
    }

    /**
     * Sends and commits the batches of the statements when they hold a full batch of rows.
     * @return the rows now waiting in the batches
     */
    static int executeBatchIfFull(Connection connection, int count, PreparedStatement... statements) throws SQLException {
        // Example: with 499 rows waiting, the 500th row sends and commits the batch, and 0 is
        // returned.
        if (count < BATCH_SIZE) {
            return count;
        }
        // All statements are sent together under one commit, so rows spread over related tables
        // commit at the same time. Callers send any final partial batch themselves with
        // executeBatch.
        executeBatch(connection, count, statements);
        return 0;
    }

    /**
     * Sends the batches of the statements and commits them.
     */
    static void executeBatch(Connection connection, int count, PreparedStatement... statements) throws SQLException {
        for (PreparedStatement statement : statements) {
            statement.executeBatch();
        }
        // The commit assumes auto-commit is off on the connection.
        connection.commit();
    }
}
