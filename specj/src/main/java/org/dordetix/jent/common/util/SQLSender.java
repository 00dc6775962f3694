/*
 * Command-line tool that connects to a JDBC database and runs the SQL statements in each named
 * file in turn, echoing every statement and printing any result rows to standard output. The
 * constructor opens one connection and one shared statement; processFile pulls statements one at a
 * time through nextSQLStatement and executes them. A failing statement prints its message and the
 * file continues, while driver or connection failures become IllegalArgumentException.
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

/**
 * Utility program to execute a series of SQL statements against a jdbc data
 * source.
 * args = driverClass jdbcUrl user password filenamesOfSQLToExecute...
 * 
 */
public class SQLSender {
	Connection databaseConnection;
	Statement statement;

	public SQLSender(String driver, String url, String user, String password) {
		try {
			// Loading the driver class by name lets older JDBC drivers register with DriverManager
			// before the connection is requested.
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			System.out.println("Unable to load driver " + driver);
			throw new IllegalArgumentException(e);
		}
		try {
			System.out.println("Connecting to " + url + " as "+user);
			databaseConnection = DriverManager.getConnection(url, user, password);
			statement = databaseConnection.createStatement();
		} catch (SQLException e) {
			System.out.println("Unable to connect to database " + url);
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * @param sqlFileReader
	 * @return The next SQLStatement from a file.
	 * @throws IOException
	 */
	String nextSQLStatement(BufferedReader sqlFileReader) throws IOException {
		StringBuilder nextSQL = new StringBuilder();
		String nextLine = null;
		while ((nextLine = sqlFileReader.readLine()) != null) {
			// A statement ends at a line whose last character is a semicolon. The semicolon is
			// dropped and earlier lines keep their newlines, so "SELECT a" then "FROM t;" gives
			// "SELECT a\nFROM t". A semicolon followed by trailing spaces does not end the
			// statement.
			if (nextLine.endsWith(";")) {
				nextSQL.append(nextLine.substring(0, nextLine.length() - 1)); // up
				// to
				// but
				// not
				// including
				// ;
				return nextSQL.toString();
			} else {
				nextSQL.append(nextLine).append('\n');
			}
		}
		// At end of file, leftover text with no terminating semicolon is still returned as a final
		// statement; null is returned only when nothing is left.
		if (nextSQL.length() == 0)
			return null;
		return nextSQL.toString();
	}

	/**
	 * @param fileName
	 * @throws IOException
	 */
	public void processFile(String fileName) throws IOException {
		BufferedReader sqlFileReader = new BufferedReader(new FileReader(
				fileName));
		String nextSQL;
		while ((nextSQL = nextSQLStatement(sqlFileReader)) != null) {
			System.out.println("sql:" + nextSQL + ":");
			try {
				statement.execute(nextSQL);
				// The result set is null for updates and DDL, which print <<>>. Each query row
				// prints as << followed by every column value and a comma.
				ResultSet results = statement.getResultSet();
				if (results == null)
					System.out.println("<<>>");
				else {
					ResultSetMetaData rsmd = results.getMetaData();
					int numberOfColumns = rsmd.getColumnCount();
					while (results.next()) {
						System.out.print("<<");
						int currentColumn = 1;
						while (currentColumn <= numberOfColumns) {
							Object value = results.getObject(currentColumn++);
							System.out.print(value + ",");
						}
						System.out.println("<<");
					}
				}
			} catch (SQLException e) {
				System.out.println(e.getMessage());
			}
		}
		sqlFileReader.close();
	}

	public static void main(String[] args) {
		SQLSender instance = new SQLSender(args[0], args[1], args[2], args[3]);
		// Arguments from index 4 onward are SQL files; an I/O error on one file is reported and
		// the next file still runs.
		for (int currentFile = 4; currentFile < args.length; currentFile++) {
			try {
				instance.processFile(args[currentFile]);
			} catch (IOException e) {
				System.out.println("Error processing" + currentFile);
				e.printStackTrace();
			}
		}
	}
}
