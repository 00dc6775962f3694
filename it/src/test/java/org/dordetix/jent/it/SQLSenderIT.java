/*
 * Checks end to end that SQLSender.main runs a script file against an H2 database served over TCP.
 * The test writes a script to a temporary directory, passes it to main, then reads the table back
 * over its own JDBC connection.
 */
package org.dordetix.jent.it;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.dordetix.jent.common.util.SQLSender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SQLSenderIT {

    /**
     * This URL needs an H2 server listening on localhost port 9092 while the test runs.
     */
    static final String DB_URL = "jdbc:h2:tcp://localhost:9092/./jent";

    @Test
    public void runsAScriptAgainstTheServersDatabase(@TempDir Path dir) throws Exception {
        Path script = dir.resolve("dealers.sql");
        // The script mixes a comment line with statements that span lines, so the count of 2 and
        // the name 'two' show that each statement ran.
        Files.writeString(script, "-- a table of dealers\n"
                + "drop table if exists it_dealer;\n"
                + "create table it_dealer (id int primary key,\n  name varchar(20));\n"
                + "insert into it_dealer values (1, 'one');\n"
                + "insert into it_dealer\nvalues (2, 'two');\n");

        SQLSender.main(new String[] { "org.h2.Driver", DB_URL, "jent", "jent", script.toString() });

        try (Connection c = DriverManager.getConnection(DB_URL, "jent", "jent");
             ResultSet rs = c.createStatement().executeQuery("select count(*), max(name) from it_dealer")) {
            rs.next();
            assertEquals(2, rs.getInt(1));
            assertEquals("two", rs.getString(2));
            // This table is dropped only if both assertions pass; after a failure, the script's
            // "drop table if exists" clears the leftover table on the next run.
            c.createStatement().execute("drop table it_dealer");
        }
    }
}
