/*
 * Checks how SQLSender reads a script. Statements end at a semicolon, may span lines and lose the
 * semicolon. Lines starting with -- are skipped even when they hold a semicolon, and null marks
 * the end.
 */
package org.dordetix.jent.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

public class SQLSenderTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory H2 database open after its last connection closes.
     */
    private static final String URL = "jdbc:h2:mem:sqlsender;DB_CLOSE_DELAY=-1";

    @Test
    public void splitsStatementsAtTheSemicolonAndSkipsComments() throws Exception {
        SQLSender sender = new SQLSender("org.h2.Driver", URL, "sa", "");
        BufferedReader reader = new BufferedReader(new StringReader(
                "-- comment;\nselect a\nfrom t;\n--\nselect 1;\n"));

        assertEquals("select a\nfrom t", sender.nextSQLStatement(reader));
        assertEquals("select 1", sender.nextSQLStatement(reader));
        assertNull(sender.nextSQLStatement(reader));
    }
}
