package org.dordetix.jent.loader;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for a database connection that writes the rows the loaders insert into flat files
 * instead: one file a table (TABLE.txt in the directory), one line a row, its values in column
 * order between the delimiters. Deleting all of a table's rows empties its file; commit and
 * close do nothing.
 */
class FlatFileConnection {

	private static final Pattern INSERT = Pattern.compile("\\s*insert\\s+into\\s+(\\w+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern DELETE_ALL = Pattern.compile("\\s*delete\\s+from\\s+(\\w+)\\s*", Pattern.CASE_INSENSITIVE);

	private FlatFileConnection() {
	}

	static Connection open(String directory, String delimiter) {
		// Methods not listed below return null.
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				(connection, method, args) -> {
					switch (method.getName()) {
					case "prepareStatement":
						return statement(Paths.get(directory), delimiter, (String) args[0]);
					case "createStatement":
						return statement(Paths.get(directory), delimiter, null);
					// getAutoCommit and isClosed answer explicitly because a null result for a
					// boolean method would throw.
					case "getAutoCommit":
						return false;
					case "isClosed":
						return false;
					default:
						return null;
					}
				});
	}

	private static Path file(Path directory, String table) {
		// The root locale keeps file names independent of the default locale, such as Turkish
		// dotless i.
		return directory.resolve(table.toUpperCase(Locale.ROOT) + ".txt");
	}

	/** Writes the lines at the end of the table's file, one writer at a time. */
	private static synchronized void append(Path file, CharSequence lines) throws SQLException {
		// The class-wide lock keeps concurrent batches from interleaving within a file. The
		// directory is created on first write.
		try {
			Files.createDirectories(file.getParent());
			Files.write(file, lines.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new SQLException("Cannot write " + file, e);
		}
	}

	/**
	 * Deletes all the rows of a table; a delete that picks rows does nothing.
	 */
	private static int execute(Path directory, String sql) throws SQLException {
		Matcher delete = DELETE_ALL.matcher(sql);
		// matches needs the whole text to be "delete from TABLE", so a delete with a WHERE clause
		// leaves the file alone.
		if (delete.matches()) {
			try {
				Files.createDirectories(directory);
				// Writing zero bytes creates or truncates the file.
				Files.write(file(directory, delete.group(1)), new byte[0]);
			} catch (IOException e) {
				throw new SQLException("Cannot empty the file of " + delete.group(1), e);
			}
		}
		// Always reports 0 rows affected.
		return 0;
	}

	/**
	 * @return a statement whose inserts (sql) or deletes (executeUpdate) go to the files
	 */
	private static Object statement(Path directory, String delimiter, String sql) {
		Matcher insert = sql == null ? null : INSERT.matcher(sql);
		// Only an insert gets a file. lookingAt checks just the prefix, so the column list and
		// VALUES may follow in any form.
		Path file = insert != null && insert.lookingAt() ? file(directory, insert.group(1)) : null;
		// The TreeMap keeps values in parameter-index order, whatever order they were set in.
		// Values persist between rows, so a row that skips a setter reuses the previous value.
		Map<Integer, Object> row = new TreeMap<Integer, Object>();
		StringBuilder batch = new StringBuilder();
		Class<?> type = sql == null ? Statement.class : PreparedStatement.class;
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (statement, method, args) -> {
			String name = method.getName();
			// Any set call whose first argument is an int index stores its second argument. Extra
			// arguments, such as a SQL type, are dropped.
			if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
				row.put((Integer) args[0], args[1]);
				return null;
			}
			switch (name) {
			case "addBatch":
				StringJoiner line = new StringJoiner(delimiter);
				for (Object value : row.values()) {
					// null becomes an empty field. Other values use toString.
					line.add(value == null ? "" : value.toString());
				}
				batch.append(line).append('\n');
				return null;
			case "executeBatch":
				// Statements not made from an insert discard their batch.
				if (file != null) {
					append(file, batch);
				}
				batch.setLength(0);
				// Returns an empty array, not one update count per row.
				return new int[0];
			case "executeUpdate":
				// executeUpdate(sql) carries a delete. Without arguments the current row is
				// written as a one-line batch.
				if (args != null) {
					return execute(directory, (String) args[0]);
				}
				// Calls go through the proxy so the row takes the same path as addBatch and
				// executeBatch.
				if (file != null) {
					((PreparedStatement) statement).addBatch();
					((PreparedStatement) statement).executeBatch();
				}
				return 1;
			default:
				return null;
			}
		});
	}
}
