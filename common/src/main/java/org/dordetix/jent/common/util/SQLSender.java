/*
 * Runs SQL scripts against a JDBC database and prints each statement and its outcome to standard
 * output. The constructor loads the driver class and opens one connection and one Statement, which
 * processFile reuses for every statement of every file. main builds one instance from its first
 * four arguments and passes each remaining argument to processFile as a file name, in order.
 * processFile pulls statements one at a time from nextSQLStatement, which cuts the text at lines
 * ending in a semicolon, and prints the rows, a "<<>>" marker when there is no result set, or the
 * error message, then goes on to the next statement.
 */
package org.dordetix.jent.common.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class SQLSender
{
    Connection databaseConnection;
    Statement statement;


    public SQLSender(final String driver, final String url, final String user, final String password)
    {
        try
        {
            // Loading the driver class lets a JDBC driver register itself with DriverManager
            // before getConnection is called; both this failure and a connection failure are
            // rethrown as IllegalArgumentException carrying the cause.
            Class.forName(driver);
        }
        catch (ClassNotFoundException e)
        {
            System.out.println("Unable to load driver " + driver);
            throw new IllegalArgumentException(e);
        }

        try
        {
            System.out.println("Connecting to " + url + " as " + user);
            databaseConnection = DriverManager.getConnection(url, user, password);
            statement = databaseConnection.createStatement();
        }
        catch (SQLException e)
        {
            System.out.println("Unable to connect to database " + url);
            throw new IllegalArgumentException(e);
        }

    }


    /**
     * Reads lines until one ends with a semicolon and returns the lines joined with newlines,
     * without that semicolon; returns null only when the reader is exhausted and nothing was
     * collected.
     */
    String nextSQLStatement(final BufferedReader sqlFileReader) throws IOException
    {
        final StringBuilder nextSQL = new StringBuilder();
        String nextLine = null;

        while ((nextLine = sqlFileReader.readLine()) != null)
        {
            // Only lines that begin with "--" in the first column are skipped; an indented or
            // trailing comment stays part of the statement text.
            if (nextLine.startsWith("--"))
            {
                // ignore this line
                continue;
            }

            // A statement ends only where a line's last character is a semicolon, so "SELECT 1;"
            // yields "SELECT 1", while a semicolon in mid-line or followed by spaces does not
            // split.
            if (nextLine.endsWith(";"))
            {
                // last line of the current statement
                // discard the ;
                nextSQL.append( nextLine.substring(0,nextLine.length()-1) );
                return nextSQL.toString();
            }
            else
            {
                // not last line of current statement
                nextSQL.append(nextLine).append('\n');
            }


        }

        // Text left at end of file without a closing semicolon is still returned as a final
        // statement.
        if (nextSQL.length() == 0)
        {
            return null;
        }
        else
        {
            return nextSQL.toString();
        }

    }

    public void processFile(final String fileName) throws IOException
    {
        BufferedReader sqlFileReader = new BufferedReader(new FileReader(fileName));
        try
        {
            String nextSQL;
            while ((nextSQL = nextSQLStatement(sqlFileReader)) != null)
            {
                System.out.println("sql:" + nextSQL + ":");
                try
                {
                    // getResultSet gives null when the statement produced an update count or no
                    // result, which takes the "<<>>" branch.
                    statement.execute(nextSQL);
                    ResultSet results = statement.getResultSet();
                    if (results == null)
                    {
                        System.out.println("<<>>");
                    }
                    else
                    {
                        ResultSetMetaData rsmd = results.getMetaData();
                        int numberOfColumns = rsmd.getColumnCount();

                        // Each row prints as its values, each followed by a comma, between "<<"
                        // markers, for example "<<1,abc,<<".
                        while (results.next())
                        {
                            System.out.print("<<");
                            int currentColumn = 1;
                            while (currentColumn <= numberOfColumns)
                            {
                                Object value = results.getObject(currentColumn++);
                                System.out.print(value + ",");
                            }
                            System.out.println("<<");
                        }
                    }
                }
                catch (SQLException e)
                {
                    // A failing statement only prints its message, and the loop goes on with the
                    // next statement on the same Statement.
                    System.out.println(e.getMessage());
                }

            }
        }
        finally
        {
            sqlFileReader.close();
        }

    }


    public static void main(String[] args)
    {
        // args[0] - driver
        // args[1] - url
        // args[2] - user
        // args[3] - password
        // all the rest are files names
        SQLSender instance = new SQLSender(args[0], args[1], args[2], args[3]);

        // Arguments from index 4 onward are file names; an IOException on one file is printed and
        // the next file is still processed.
        for (int currentFile = 4; currentFile < args.length; currentFile++)
        {
            try
            {
                instance.processFile(args[currentFile]);
            }
            catch (IOException e)
            {
                System.out.println("Error processing" + currentFile);
                e.printStackTrace();
            }
        }

    }

}
