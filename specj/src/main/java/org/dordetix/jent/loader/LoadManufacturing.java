/*
 * Generates and inserts the manufacturing tables: parts with their bill-of-material lines and
 * per-location stock, and open work orders. genSections splits each table group into numbered
 * steps for the Load framework. loadTableSection sends each section, by its table-name string, to
 * loadParts or loadWorkOrders. Each of these opens its own connection, queues inserts in JDBC
 * batches, and in finally blocks flushes what is left and closes statements and connection.
 * loadSequences puts each id sequence one past the highest id these loaders write.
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

import org.dordetix.jent.loader.entity.Section;

/**
 * Loading class for the manufacturing domain: the parts (the same ones the supplier domain
 * loads), the bills of material, the inventories at every location and the planned work orders.
 */
class LoadManufacturing extends Load {

	/**
	 * Domain name handed to the Load superclass together with the short tag.
	 */
	static final String MFG_DOMAIN = "Manufacturing";

	/**
	 * Work orders scale linearly: at scale 3 there are 300, numbered 1 to 300.
	 */
	static final int WORKORDERS_PER_SCALE = 100;

	/**
	 * One group for three tables, because loadParts writes parts, BOM lines and inventories
	 * together in the same pass.
	 */
	private static final String PARTS_TABLE_NAMES = "M_PARTS,M_BOM,M_INVENTORY";
	private static final String WORKORDER_TABLE_NAME = "M_WORKORDER";

	LoadManufacturing(LoadTracker loadTracker) {
		super(loadTracker, MFG_DOMAIN, "Mfg");
	}

	@Override
	void genSections(SortedSet<Section> sections) throws CloneNotSupportedException {
		// the same sections as the supplier domain's parts, so that both generate the same parts
		genSections(sections, PARTS_TABLE_NAMES, numAssemblies, 1000);
		// Steps are cut into sections of 1000, so 2500 work orders give sections 1+1000, 1001+1000
		// and 2001+500.
		genSections(sections, WORKORDER_TABLE_NAME, WORKORDERS_PER_SCALE * scale, 1000);
	}

	@Override
	void loadSequences() throws SQLException, NamingException, JMSException {
		// Work order numbers run 1 to 100 × scale, so the sequence starts at the next free number.
		loadSequence("workorder", WORKORDERS_PER_SCALE * scale + 1);
		// BOM ids fill PER_ASSEMBLY slots per assembly, so the largest possible id is PER_ASSEMBLY
		// × numAssemblies.
		loadSequence("bom", Component.PER_ASSEMBLY * numAssemblies + 1);
	}

	@Override
	void loadTableSection(String tableNames, int start, int numSteps) throws SQLException, NamingException,
			JMSException {
		// Matches the exact group strings given to genSections; any other string throws.
		if (tableNames.equals(PARTS_TABLE_NAMES)) {
			loadParts(start, numSteps);
		} else if (tableNames.equals(WORKORDER_TABLE_NAME)) {
			loadWorkOrders(start, numSteps);
		} else {
			throw new IllegalArgumentException("Table(s) " + tableNames + " not found.");
		}
	}

	/** One part with its marks, and its stock at every location. */
	private void addPart(PreparedStatement parts, PreparedStatement inventories, Part part, int type) throws SQLException {
		// Assemblies (type 1) get zero marks; components get a low mark from r.random(100, 200)
		// and a high mark from r.random(500, 1000).
		int lomark = type == 1 ? 0 : r.random(100, 200);
		int himark = type == 1 ? 0 : r.random(500, 1000);
		parts.setString(1, part.getId());
		parts.setInt(2, type);
		parts.setString(3, part.getName());
		parts.setString(4, part.getDesc());
		parts.setInt(5, lomark);
		parts.setInt(6, himark);
		parts.setInt(7, 0);
		parts.addBatch();
		// Every part gets one inventory row at each location from 0 to numLocations − 1.
		for (int location = 0; location < numLocations; location++) {
			inventories.setString(1, part.getId());
			inventories.setInt(2, location);
			// An assembly starts with a small random stock; a component starts full at its high
			// mark, with nothing ordered.
			inventories.setInt(3, type == 1 ? r.random(0, 10) : himark);
			inventories.setInt(4, 0);
			inventories.setInt(5, 0);
			inventories.addBatch();
		}
	}

	/**
	 * start and count are assembly numbers; the components and BOM lines of each assembly are
	 * written with it.
	 */
	private void loadParts(int start, int count) throws SQLException, NamingException, JMSException {
		Connection connection = getConnection();
		try {
			PreparedStatement parts = connection.prepareStatement("insert into M_PARTS (P_ID, P_TYPE, P_NAME, P_DESC, "
					+ "P_LOMARK, P_HIMARK, P_VERSION) values (?,?,?,?,?,?,?)");
			PreparedStatement boms = connection.prepareStatement("insert into M_BOM (B_ID, B_ASSEMBLY_ID, B_COMP_ID, "
					+ "B_LINE_NO, B_QTY, B_ENG_CHANGE, B_OPS_DESC, B_VERSION) values (?,?,?,?,?,?,?,?)");
			PreparedStatement inventories = connection.prepareStatement("insert into M_INVENTORY (IN_P_ID, IN_LOCATION, "
					+ "IN_QTY, IN_ORDERED, IN_VERSION) values (?,?,?,?,?)");
			// All three statements are flushed together, so the batch counter counts assemblies,
			// not rows.
			PreparedStatement[] statements = { parts, boms, inventories };
			// the generators and their seeds are those of LoadSupplier.loadComponent
			int assemblyBlock = start / count;
			// For the section starting at assembly 1001 with 1000 steps, the block is 1, which
			// picks the seeds.
			Assembly.RandomGenerator assemblyGen = new Assembly.RandomGenerator(seedGen.getAssemblySeed(assemblyBlock), start);
			// The component generator starts 15 numbers per earlier assembly in: start 1001 gives
			// component 15001.
			Component.RandomGenerator componentGen = new Component.RandomGenerator(seedGen.getComponentSeed(assemblyBlock),
					((start - 1) * 15) + 1);
			int batchCount = 0;
			try {
				for (int n = start; n < start + count; n++) {
					// Stopping ends the loop early; the finally block still flushes the rows
					// already queued.
					if (infrequentChecker.isStopping()) {
						return;
					}
					Part assembly = assemblyGen.createAssembly();
					addPart(parts, inventories, assembly, 1);
					List<Part> components = componentGen.createAssemblyComponents();
					for (int line = 0; line < components.size(); line++) {
						Part component = components.get(line);
						// A component brought in by an earlier assembly is not inserted again, but
						// it still gets its BOM line.
						if (component.isNew()) {
							addPart(parts, inventories, component, 0);
						}
						// Assembly n owns ids (n − 1) × PER_ASSEMBLY + 1 upward, one per line.
						// Blocks of different assemblies cannot overlap while an assembly has no
						// more than PER_ASSEMBLY components.
						boms.setInt(1, (n - 1) * Component.PER_ASSEMBLY + line + 1);
						boms.setString(2, assembly.getId());
						boms.setString(3, component.getId());
						// Line numbers here start at 0.
						boms.setInt(4, line);
						boms.setInt(5, r.random(1, 5));
						boms.setString(6, r.makeAString(10, 20));
						boms.setString(7, r.makeAString(20, 40));
						boms.setInt(8, 0);
						boms.addBatch();
					}
					// The count is raised once per assembly and reset to whatever the helper
					// returns.
					batchCount = DatabaseHelper.executeBatchIfFull(connection, batchCount + 1, statements);
				}
			} finally {
				// Runs even after an early return or an exception, so queued rows are still sent
				// before the statements close.
				DatabaseHelper.executeBatch(connection, batchCount, statements);
				for (PreparedStatement statement : statements) {
					statement.close();
				}
			}
		} finally {
			connection.close();
		}
	}

	/** Planned work orders (no sales order) of random assemblies, open. */
	private void loadWorkOrders(int start, int count) throws SQLException, NamingException, JMSException {
		Connection connection = getConnection();
		try {
			PreparedStatement workOrders = connection.prepareStatement("insert into M_WORKORDER (WO_NUMBER, WO_LOCATION, "
					+ "WO_ASSEMBLY_ID, WO_O_ID, WO_OL_ID, WO_ORIG_QTY, WO_COMP_QTY, WO_STATUS, WO_START_DATE, "
					+ "WO_DUE_DATE, WO_VERSION) values (?,?,?,?,?,?,?,?,?,?,?)");
			int batchCount = 0;
			try {
				// Section steps are the work order numbers themselves.
				for (int id = start; id < start + count; id++) {
					workOrders.setInt(1, id);
					// Location and assembly are drawn at random from all locations and all
					// assemblies, not only this section's.
					workOrders.setInt(2, r.random(0, numLocations - 1));
					workOrders.setString(3, Assembly.getId(r.random(1, numAssemblies)));
					// Zero order and order line ids: no sales order behind this work order.
					workOrders.setInt(4, 0);
					workOrders.setInt(5, 0);
					workOrders.setInt(6, r.random(1, 10));
					workOrders.setInt(7, 0);
					workOrders.setInt(8, 0);
					// Start timestamp and due date are both the load time.
					workOrders.setTimestamp(9, new Timestamp(System.currentTimeMillis()));
					workOrders.setDate(10, new Date(System.currentTimeMillis()));
					workOrders.setInt(11, 0);
					// Unlike loadParts, this helper takes the statement with its bound values and
					// adds the row to the batch itself.
					batchCount = DatabaseHelper.addAndExecuteBatchIfFull(connection, batchCount, workOrders);
				}
			} finally {
				DatabaseHelper.executeBatch(connection, batchCount, workOrders);
				workOrders.close();
			}
		} finally {
			connection.close();
		}
	}
}
