/*
 * Loads the supplier domain: the supplier and run-config tables, then, for each range of
 * assemblies, the components at every location, their supplier offers, and some purchase orders
 * with their lines. loadTableSection takes a table-list name made by genSections and sends it to
 * loadSuppliers or loadComponent. Each loader opens its own connection, batches its inserts
 * through DatabaseHelper and closes every statement in nested finally blocks. The nested
 * PurchaseOrder keeps its numbering across all parts of one loadComponent call, so one order can
 * collect lines from several parts.
 */
package org.dordetix.jent.loader;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.SortedSet;

import javax.jms.JMSException;
import javax.naming.NamingException;

import org.dordetix.jent.common.Constants;
import org.dordetix.jent.common.util.DateTimeNormalizer;
import org.dordetix.jent.common.util.RandNum;
import org.dordetix.jent.loader.entity.Section;

/**
 * Loading class for the Supplier.
 */
class LoadSupplier extends Load {
    
    static final String SUPP_DOMAIN = "Supplier";

    private static final double PO_PER_COMPONENT = 0.02;

    /**
     * These two strings are both the section names given to genSections and the keys compared in
     * loadTableSection, so they must stay identical in both places.
     */
    private static final String SUPPLIER_TABLE_NAME = "S_SUPPLIER,S_RUN_CONFIG";
    private static final String SUPPLIER_TABLE_NAMES = "S_COMPONENT,S_SUPP_COMPONENT,S_PURCH_ORDER,"
	+ "S_PURCH_ORDERLINE";

    /**
     * Constructor.
     */
    public LoadSupplier(LoadTracker loadTracker) {
	super(loadTracker, SUPP_DOMAIN, SUPP_DOMAIN);
    }

    /**
     * Generate the list of sections to be loaded.
     * 
     * This list can contain sections from various domains.
     * 
     * @param section
     *                List section to add new sections to.
     */
    @Override
    void genSections(SortedSet<Section> section) throws CloneNotSupportedException {
	// Passed a count of 1, since loadSuppliers ignores start and row count and writes every
	// supplier in one go.
	genSections(section, SUPPLIER_TABLE_NAME, 1);
	// Each resulting section reaches loadComponent as a start and row count, which also fix its
	// random seeds.
	genSections(section, SUPPLIER_TABLE_NAMES, numAssemblies, 1000);
    }

    /**
     * Load the sequences for this domain, if any.
     */
    @Override
    void loadSequences() throws SQLException, NamingException, JMSException {
	// 0.3 per assembly per location matches the purchase order start numbers in loadComponent
	// (0.02 per component times 15 components); 1000 assemblies and 2 locations give 601.
	loadSequence("purchaseorder", (int) (0.3 * numAssemblies * numLocations) + 1);
    }

    /**
     * Load a table section for the corresponding domain.
     * 
     * @param tableName
     *                Name of the table.
     * @param start
     *                Starting row to load.
     * @param numRows
     *                Number of rows to load.
     */
    @Override
    void loadTableSection(String tableName, int start, int numRows) throws SQLException, NamingException,
	    JMSException {
	if (tableName.equals(SUPPLIER_TABLE_NAME)) {
	    loadSuppliers();
	} else if (tableName.equals(SUPPLIER_TABLE_NAMES)) {
	    loadComponent(start, numRows);
	} else {
	    throw new IllegalArgumentException("Table(s) " + tableName + " not found.");
	}
    }

    private void loadSuppliers() throws SQLException, NamingException, JMSException {
	Connection dbConnection = getConnection();
	try {
	    PreparedStatement cs = dbConnection.prepareStatement("insert into S_SUPPLIER "
		    + "(SUPP_ID, SUPP_NAME, SUPP_STREET1, SUPP_STREET2, SUPP_CITY, SUPP_STATE, "
		    + "SUPP_COUNTRY, SUPP_ZIP, SUPP_PHONE, SUPP_CONTACT, SUPP_WS_URL, "
		    + "SUPP_REPLY_URL, SUPP_VERSION) values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
	    try {
		Address.RandomGenerator addressGenerator = new Address.RandomGenerator(seedGen
			.getSupplierAddressSeed());
		int batchCount = 0;
		try {
		    // Supplier ids run from 1 to SUPPLIER_COUNT inclusive; offers and purchase orders
		    // below use supplier ids between 1 and 10.
		    for (int sid = 1; sid <= Constants.SUPPLIER_COUNT; sid++) {
			// A stop request returns at once. The finally blocks still flush the batch and close
			// the statement and connection, but the commit and run-config inserts below are
			// skipped.
			if (infrequentChecker.isStopping()) {
			    return;
			}
			Address adr = addressGenerator.createAdress();
			cs.setInt(1, sid);
			cs.setString(2, adr.getName());
			cs.setString(3, adr.getStreet1());
			cs.setString(4, adr.getStreet2());
			cs.setString(5, adr.getCity());
			cs.setString(6, adr.getState());
			cs.setString(7, adr.getCountry());
			cs.setString(8, adr.getZip());
			cs.setString(9, adr.getPhone());
			cs.setString(10, adr.getContact());
			cs.setString(11, null);
			cs.setString(12, null);
			// Every row this class inserts starts at version 0.
			cs.setInt(13, 0);
			batchCount = DatabaseHelper.addAndExecuteBatchIfFull(dbConnection, batchCount, cs);
		    }
		} finally {
		    DatabaseHelper.executeBatch(dbConnection, batchCount, cs);
		}
	    } finally {
		cs.close();
	    }

	    // Supplier rows are committed before the run-config rows are prepared on the same
	    // connection.
	    dbConnection.commit();
	    PreparedStatement insertConfig = dbConnection.prepareStatement("insert into S_RUN_CONFIG ("
		    + "NAME, VALUE) values(?,?)");

	    int batchCount = 0;
	    try {
		// Three name and value rows record the transaction rate and item limits this load used.
		insertConfig.setString(1, "txRate");
		insertConfig.setInt(2, Helper.RUN_TX_RATE);
		batchCount = DatabaseHelper.addAndExecuteBatchIfFull(dbConnection, 1, insertConfig);

		insertConfig.setString(1, "itemsPerTxRate");
		insertConfig.setInt(2, itemsPerTxRate);
		batchCount = DatabaseHelper.addAndExecuteBatchIfFull(dbConnection, 1, insertConfig);

		insertConfig.setString(1, "maxItemsPerLoc");
		insertConfig.setInt(2, maxItemsPerLoc);
		batchCount = DatabaseHelper.addAndExecuteBatchIfFull(dbConnection, 1, insertConfig);
	    } finally {
		DatabaseHelper.executeBatch(dbConnection, batchCount, insertConfig);
		insertConfig.close();
	    }
	} finally {
	    dbConnection.close();
	}
    }

    /**
     * Loads assemblies start through start + count - 1. The four statements are handed to the
     * batch helper together, so the component, offer and order rows of the same parts are flushed
     * as a group.
     */
    private void loadComponent(int start, int count) throws SQLException, NamingException, JMSException {
	int end = start + count;
	Connection dbConnection = getConnection();
	try {
	    PreparedStatement cs = dbConnection.prepareStatement("insert into S_COMPONENT (COMP_ID, "
		    + "COMP_SITE_ID, COMP_NAME, COMP_DESC, COMP_UNIT, COMP_COST, QTY_ON_ORDER, "
		    + "QTY_DEMANDED, LEAD_TIME, CONTAINER_SIZE, COMP_VERSION) "
		    + "values (?,?,?,?,?,?,?,?,?,?,?)");
	    try {
		PreparedStatement insertSupplierComponents = dbConnection.prepareStatement("insert into S_SUPP_COMPONENT "
			+ "(SC_P_ID, SC_SUPP_ID, SC_PRICE, SC_QTY, SC_DISCOUNT, SC_DEL_DATE, SC_VERSION) "
			+ "values (?,?,?,?,?,?,?)");
		try {
		    PreparedStatement ps = dbConnection.prepareStatement("insert into S_PURCH_ORDER"
			    + " (PO_NUMBER, PO_SITE_ID, PO_SUPP_ID, PO_POPULAR_SUPP, PO_START_DATE, "
			    + "PO_SENT_DATE, PO_VERSION) values(?,?,?,?,?,?,?)");
		    try {
			PreparedStatement pos = dbConnection.prepareStatement("insert into S_PURCH_ORDERLINE "
				+ "(POL_NUMBER, POL_PO_ID, POL_LOCATION, POL_P_ID, POL_QTY, "
				+ "POL_BALANCE, POL_LEADTIME, POL_DELDATE, POL_MESSAGE, POL_VERSION)"
				+ " values(?,?,?,?,?,?,?,?,?,?)");
			try {
			    PreparedStatement[] preparedStatements = { cs, insertSupplierComponents, ps, pos };
			    // The assembly block identifies a collection of
			    // assemblies that shares the same Assembly and
			    // Component random sequences.
			    int assemblyBlock = start / count;
			    int assemblyNumber = start;
			    // Assumes 15 components per assembly: start 1001 gives first component number
			    // 15001.
			    int startComponentNumber = ((start - 1) * 15) + 1;

			    // Both generators are seeded by assembly block, start / count; with count 1000,
			    // the sections starting at 1 and 1001 use blocks 0 and 1.
			    Assembly.RandomGenerator assemblyGen = new Assembly.RandomGenerator(seedGen
				    .getAssemblySeed(assemblyBlock), start);
			    Component.RandomGenerator componentGen = new Component.RandomGenerator(seedGen
				    .getComponentSeed(assemblyBlock), startComponentNumber);
			    CardDeck supplierDeck = new CardDeck(1, 10, r.nextLong());
			    // First order number is 0.02 × first component number × locations, truncated:
			    // start 1001 and 2 locations give 0.02 × 15001 × 2 = 600.04, so 600.
			    PurchaseOrder purchaseOrder = new PurchaseOrder(ps, pos, scale,
				    (int) (PO_PER_COMPONENT * startComponentNumber * numLocations));
			    int batchCount = 0;
			    try {
				for (int j = start; j < end; j++) {
				    if (infrequentChecker.isStopping()) {
					return;
				    }
				    assemblyGen.createAssembly();
				    List<Part> parts = componentGen.createAssemblyComponents();
				    for (Part part : parts) {
					// Only parts reported as new produce rows; the others add nothing.
					if (part.isNew()) {
					    String pId = part.getId();
					    int leadTime = part.getLeadTime();
					    // One S_COMPONENT row per location, site ids 0 to numLocations - 1, with
					    // zero quantity on order and demanded.
					    for (int k = 0; k < numLocations; k++) {
						cs.setString(1, pId);
						cs.setInt(2, k);
						cs.setString(3, part.getName());
						cs.setString(4, part.getDesc());
						cs.setString(5, part.getUnit());
						cs.setDouble(6, part.getCost());
						cs.setInt(7, 0);
						cs.setInt(8, 0);
						cs.setInt(9, leadTime);
						cs.setInt(10, part.getContainerSize());
						cs.setInt(11, 0);
						cs.addBatch();
					    }
					    loadSupplierComponent(pId, supplierDeck, part.getCost(), leadTime,
						    dbConnection, insertSupplierComponents);
					    purchaseOrder.load(assemblyNumber, pId, leadTime);
					    // batchCount counts parts, not rows. One part adds numLocations component
					    // rows, ten offers and possibly order rows before the full check.
					    batchCount++;
					    batchCount = DatabaseHelper
						    .executeBatchIfFull(dbConnection, batchCount, preparedStatements);
					}
				    }
				    assemblyNumber++;
				}
			    } finally {
				// Runs even after an early stop, so rows added since the last flush are still
				// executed.
				DatabaseHelper.executeBatch(dbConnection, batchCount, preparedStatements);
			    }
			} finally {
			    pos.close();
			}
		    } finally {
			ps.close();
		    }
		} finally {
		    insertSupplierComponents.close();
		}
	    } finally {
		cs.close();
	    }
	} finally {
	    dbConnection.close();
	}
    }

    /**
     * Adds ten S_SUPP_COMPONENT rows for the part without executing them; the caller's batch
     * handling sends them. The deck is shared across parts, so each part continues its sequence of
     * supplier ids.
     */
    private void loadSupplierComponent(String pId, CardDeck supplierDeck, double pCost, int lead_time,
	    Connection dbConnection, PreparedStatement insertSupplierComponents) throws SQLException {
	// Load the suppliers for this part.
	for (int i = 0; i < 10; i++) {
	    // Price always equals the part cost; quantity, discount and delivery days vary.
	    double scPrice = pCost;
	    int scQty = r.random(10, 20);
	    double scDiscount = r.drandom(0.0, 0.5);
	    // Delivery days lie between 1 and the lead time and are stored as an integer in
	    // SC_DEL_DATE.
	    int scDelivery = r.random(1, lead_time);

	    insertSupplierComponents.setString(1, pId);
	    insertSupplierComponents.setInt(2, supplierDeck.nextCard());
	    insertSupplierComponents.setDouble(3, scPrice);
	    insertSupplierComponents.setInt(4, scQty);
	    insertSupplierComponents.setDouble(5, scDiscount);
	    insertSupplierComponents.setInt(6, scDelivery);
	    insertSupplierComponents.setInt(7, 0);
	    insertSupplierComponents.addBatch();
	}
    }

    /**
     * Writes one order header per location for each new order, and one line row per location for
     * each order line. An order stays open across calls until its randomly chosen line count is
     * reached.
     */
    private static class PurchaseOrder {
	private final RandNum r = new RandNum();

	private PreparedStatement ps;
	private PreparedStatement pos;
	private boolean newPo = true;
	private int scale;
	/**
	 * Next unused order number; a new order advances it by the number of locations loaded.
	 */
	private int poNumber;
	/** The number of the current purchase order at the first location. */
	private int firstPoNumber;
	private int polNumber = 1;
	private int polCount;

	PurchaseOrder(PreparedStatement ps, PreparedStatement pos, int scale, int startPoNumber)
		throws SQLException {
	    this.ps = ps;
	    this.pos = pos;
	    this.scale = scale;
	    poNumber = startPoNumber;
	}

	private void load(int assemblyNumber, String pId, int leadTime) throws SQLException {
	    // There is a 10% chance for this component to have purchase order.
	    if (r.random(1, 100) > 10) {
		// About nine in ten calls return here and write nothing.
		return;
	    }

	    int loadLocations = numLocations;
	    // On small databases, the top do not have all locations loaded.
	    if (assemblyNumber > Helper.getLastLocationLimit(scale, itemsPerTxRate, maxItemsPerLoc)) {
		// Assemblies past Helper's limit get orders at one fewer location, leaving out the highest
		// site id.
		loadLocations = numLocations - 1;
	    }
	    if (newPo) {
		firstPoNumber = poNumber;
	    }
	    // Lines reuse the header numbering, so the line row at site k points to order
	    // firstPoNumber + k.
	    int curPONumber = firstPoNumber;

	    if (newPo) {
		int poSuppId = r.random(1, 10);
		int poPopularSupp = r.random(1, 10);

		for (int poSiteId = 0; poSiteId < loadLocations; poSiteId++) {
		    ps.setInt(1, poNumber++);
		    ps.setInt(2, poSiteId);
		    ps.setInt(3, poSuppId);
		    ps.setInt(4, poPopularSupp);
		    ps.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		    ps.setDate(6, null);
		    ps.setInt(7, 0);
		    ps.addBatch();
		}

		// Select the number of lines (1-9) for this purchase order.
		polCount = r.random(1, 9);
		// Later calls add lines to this order without new headers until polNumber reaches
		// polCount.
		newPo = false;
		polNumber = 0;
	    }

	    // Write out the PO Line records
	    int polQty = r.random(1, 10000);
	    String polMessage = r.makeAString(25, 100);
	    // The long literal keeps 90 days, 7,776,000,000 ms, from overflowing int arithmetic.
	    long millis = DateTimeNormalizer.normalizeSqlDateMillis(System.currentTimeMillis() + 90L * 24 * 60 * 60 * 1000);
	    Date polDelDate = new Date(millis);

	    polNumber++;

	    for (int polLocation = 0; polLocation < loadLocations; polLocation++) {
		pos.setInt(1, polNumber);
		pos.setInt(2, curPONumber++);
		pos.setInt(3, polLocation);
		pos.setString(4, pId);
		pos.setInt(5, polQty);
		pos.setDouble(6, 0.0);
		pos.setInt(7, leadTime);
		pos.setDate(8, polDelDate);
		pos.setString(9, polMessage);
		pos.setInt(10, 0);
		pos.addBatch();
	    }
	    newPo = polNumber == polCount;
	}
    }
}
