/*
 * Generates and inserts the orders tables in three independent groups: dealers with their
 * inventories, items, and shipped orders with their lines. genSections splits each group into
 * sections of 1000 steps, and loadTableSection dispatches a section by its table-name string. Each
 * loader opens its own connection, batches inserts and flushes and closes in finally blocks. Ids
 * are derived from step numbers so sections never collide, while random references (items,
 * dealers) range over the whole table. Amounts come from money(), which truncates random doubles
 * to the amount scale.
 */
package org.dordetix.jent.loader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.SortedSet;

import javax.jms.JMSException;
import javax.naming.NamingException;

import org.dordetix.jent.common.CommonConstants;
import org.dordetix.jent.loader.entity.Section;

/**
 * Loading class for the orders domain: the dealers and their inventories, the items (one an
 * assembly) and the orders with their lines.
 */
class LoadOrders extends Load {

	static final String ORDERS_DOMAIN = "Orders";

	/**
	 * At scale 2 there are 15000 dealers and 1500 orders.
	 */
	static final int CUSTOMERS_PER_SCALE = 7500;
	static final int ORDERS_PER_SCALE = 750;

	private static final String CUSTOMER_TABLE_NAMES = "O_CUSTOMER,O_CUSTINVENTORY";
	private static final String ITEM_TABLE_NAME = "O_ITEM";
	private static final String ORDER_TABLE_NAMES = "O_ORDERS,O_ORDERLINE";
	/** Ordinal of OrderStatus.SHIPPED. */
	private static final int SHIPPED = 2;

	LoadOrders(LoadTracker loadTracker) {
		super(loadTracker, ORDERS_DOMAIN, "Order");
	}

	/**
	 * Dealer ids run 1 to this count; loadOrders draws its dealers from this same range.
	 */
	private int numCustomers() {
		return CUSTOMERS_PER_SCALE * scale;
	}

	@Override
	void genSections(SortedSet<Section> sections) throws CloneNotSupportedException {
		genSections(sections, CUSTOMER_TABLE_NAMES, numCustomers(), 1000);
		genSections(sections, ITEM_TABLE_NAME, numAssemblies, 1000);
		genSections(sections, ORDER_TABLE_NAMES, ORDERS_PER_SCALE * scale, 1000);
	}

	@Override
	void loadSequences() throws SQLException, NamingException, JMSException {
		// Inventory ids reserve MAX_INVENTORY_PER_DEALER slots per dealer, so the sequence starts
		// after the last possible slot even if it went unused.
		loadSequence("order", ORDERS_PER_SCALE * scale + 1);
		loadSequence("inventory", numCustomers() * CommonConstants.MAX_INVENTORY_PER_DEALER + 1);
	}

	@Override
	void loadTableSection(String tableNames, int start, int numSteps) throws SQLException, NamingException,
			JMSException {
		if (tableNames.equals(CUSTOMER_TABLE_NAMES)) {
			loadCustomers(start, numSteps);
		} else if (tableNames.equals(ITEM_TABLE_NAME)) {
			loadItems(start, numSteps);
		} else if (tableNames.equals(ORDER_TABLE_NAMES)) {
			loadOrders(start, numSteps);
		} else {
			throw new IllegalArgumentException("Table(s) " + tableNames + " not found.");
		}
	}

	/**
	 * Truncates with RoundingMode.DOWN, so the result never rounds up past the drawn value.
	 */
	private BigDecimal money(double low, double high) {
		return BigDecimal.valueOf(r.drandom(low, high)).setScale(CommonConstants.SCALE_OF_AMOUNTS, RoundingMode.DOWN);
	}

	/**
	 * Items are the assemblies 1 to numAssemblies that loadItems writes, so every reference points
	 * at a loaded item.
	 */
	private String randomItem() {
		return Assembly.getId(r.random(1, numAssemblies));
	}

	/** Dealers, every tenth with bad credit, each with 5 to 10 inventories of 1 to 5 vehicles. */
	private void loadCustomers(int start, int count) throws SQLException, NamingException, JMSException {
		Connection connection = getConnection();
		try {
			PreparedStatement customers = connection.prepareStatement("insert into O_CUSTOMER (C_ID, C_BALANCE, "
					+ "C_CREDIT, C_CREDIT_LIMIT, C_VERSION) values (?,?,?,?,?)");
			PreparedStatement inventories = connection.prepareStatement("insert into O_CUSTINVENTORY (CI_ID, "
					+ "CI_CUSTOMERID, CI_ITEMID, CI_QUANTITY, CI_VALUE, CI_VERSION) values (?,?,?,?,?,?)");
			int batchCount = 0;
			try {
				for (int id = start; id < start + count; id++) {
					if (infrequentChecker.isStopping()) {
						return;
					}
					// A dealer id that is an exact multiple of EVERY_XTH_DEALER_WITH_BAD_CREDIT
					// gets bad credit.
					boolean badCredit = id % CommonConstants.EVERY_XTH_DEALER_WITH_BAD_CREDIT == 0;
					customers.setInt(1, id);
					customers.setBigDecimal(2, money(10000, 500000));
					customers.setString(3, badCredit ? "BC" : "GC");
					// Bad credit means a zero credit limit.
					customers.setBigDecimal(4, badCredit ? BigDecimal.ZERO : money(500000, 5000000));
					customers.setInt(5, 0);
					customers.addBatch();
					// 5 to 10 in turn: 7.5 a dealer on average, as the audit counts them
					int n = CommonConstants.MIN_INVENTORY_PER_DEALER + id % (CommonConstants.MAX_INVENTORY_PER_DEALER
							- CommonConstants.MIN_INVENTORY_PER_DEALER + 1);
					// With MIN 5 and MAX 10, as the class comment gives them, n = 5 + id % 6, so
					// dealer 13 gets 6 inventories.
					for (int k = 0; k < n; k++) {
						int quantity = r.random(CommonConstants.MIN_INVENTORY_VEHICLE_COUNT,
								CommonConstants.MAX_INVENTORY_VEHICLE_COUNT);
						// Each dealer owns a block of MAX_INVENTORY_PER_DEALER ids; dealer 3 with
						// MAX 10 uses 21 upward. Blocks cannot overlap because n never exceeds
						// MAX.
						inventories.setInt(1, (id - 1) * CommonConstants.MAX_INVENTORY_PER_DEALER + k + 1);
						inventories.setInt(2, id);
						inventories.setString(3, randomItem());
						inventories.setInt(4, quantity);
						// The stored value is a random unit price times the vehicle count.
						inventories.setBigDecimal(5, money(10000, 50000).multiply(BigDecimal.valueOf(quantity)));
						inventories.setInt(6, 0);
						inventories.addBatch();
					}
					// One batch step per dealer, whatever number of inventory rows came with it.
					batchCount = DatabaseHelper.executeBatchIfFull(connection, batchCount + 1, customers, inventories);
				}
			} finally {
				DatabaseHelper.executeBatch(connection, batchCount, customers, inventories);
				customers.close();
				inventories.close();
			}
		} finally {
			connection.close();
		}
	}

	/** The items, one an assembly, 200 a category. */
	private void loadItems(int start, int count) throws SQLException, NamingException, JMSException {
		Connection connection = getConnection();
		try {
			PreparedStatement items = connection.prepareStatement("insert into O_ITEM (I_ID, I_NAME, I_PRICE, "
					+ "I_DISCOUNT, I_CATEGORY, I_VERSION) values (?,?,?,?,?,?)");
			int batchCount = 0;
			try {
				for (int n = start; n < start + count; n++) {
					// Item ids come from the same Assembly.getId numbering as the manufacturing
					// assemblies.
					String id = Assembly.getId(n);
					items.setString(1, id);
					// substring(10) throws if an id is shorter than ten characters.
					items.setString(2, "Vehicle " + id.substring(10));
					items.setBigDecimal(3, money(10000, 50000));
					// The discount is a whole number from r.random(0, 10).
					items.setBigDecimal(4, BigDecimal.valueOf(r.random(0, 10)));
					// Zero-based category: with 200 items per category, items 1–200 fall in
					// category 0 and item 201 in category 1.
					items.setInt(5, (n - 1) / CommonConstants.ITEMS_PER_CATEGORY);
					items.setInt(6, 0);
					batchCount = DatabaseHelper.addAndExecuteBatchIfFull(connection, batchCount, items);
				}
			} finally {
				DatabaseHelper.executeBatch(connection, batchCount, items);
				items.close();
			}
		} finally {
			connection.close();
		}
	}

	/** Shipped orders of random dealers, of 1 to 5 lines each. */
	private void loadOrders(int start, int count) throws SQLException, NamingException, JMSException {
		Connection connection = getConnection();
		try {
			PreparedStatement orders = connection.prepareStatement("insert into O_ORDERS (O_ID, O_C_ID, O_TOTAL, "
					+ "O_DISCOUNT, O_STATUS, O_ENTRY_DATE, O_VERSION) values (?,?,?,?,?,?,?)");
			PreparedStatement lines = connection.prepareStatement("insert into O_ORDERLINE (OL_ID, OL_O_ID, OL_I_ID, "
					+ "OL_QTY, OL_TOTAL_VALUE, OL_MSRP, OL_STATUS, OL_SHIP_DATE, OL_VERSION) values (?,?,?,?,?,?,?,?,?)");
			int batchCount = 0;
			try {
				for (int id = start; id < start + count; id++) {
					if (infrequentChecker.isStopping()) {
						return;
					}
					// The lines are bound first so that the order row can carry the sum of their
					// values.
					BigDecimal total = BigDecimal.ZERO;
					// 1 to 5 in turn: 3 an order on average, as the audit counts them
					int n = 1 + id % 5;
					// Line ids restart at 1 in each order; a line is only unique together with its
					// order id.
					for (int line = 1; line <= n; line++) {
						int quantity = r.random(1, 10);
						BigDecimal msrp = money(10000, 50000);
						// A line's value is its MSRP times its quantity, and it is added to the
						// order total.
						BigDecimal value = msrp.multiply(BigDecimal.valueOf(quantity));
						total = total.add(value);
						lines.setInt(1, line);
						lines.setInt(2, id);
						lines.setString(3, randomItem());
						lines.setInt(4, quantity);
						lines.setBigDecimal(5, value);
						lines.setBigDecimal(6, msrp);
						lines.setInt(7, SHIPPED);
						lines.setDate(8, new Date(System.currentTimeMillis()));
						lines.setInt(9, 0);
						lines.addBatch();
					}
					orders.setInt(1, id);
					// The dealer is drawn from all dealers, not only those in a loaded section.
					orders.setInt(2, r.random(1, numCustomers()));
					orders.setBigDecimal(3, total);
					orders.setBigDecimal(4, BigDecimal.ZERO);
					orders.setInt(5, SHIPPED);
					orders.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
					orders.setInt(7, 0);
					orders.addBatch();
					// Orders and lines are flushed together, counting one step per order.
					batchCount = DatabaseHelper.executeBatchIfFull(connection, batchCount + 1, orders, lines);
				}
			} finally {
				DatabaseHelper.executeBatch(connection, batchCount, orders, lines);
				orders.close();
				lines.close();
			}
		} finally {
			connection.close();
		}
	}
}
