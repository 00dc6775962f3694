package org.dordetix.jent.loader;

/**
 * A part as the loaders generate it: an assembly or a component of one.
 */
class Part {

	/**
	 * All fields are final, so a Part never changes once built.
	 */
	private final String id;
	private final boolean isNew;
	private final String name;
	private final String desc;
	private final String unit;
	private final double cost;
	private final int leadTime;
	private final int containerSize;

	/**
	 * Values are taken as given with no checks. The caller must keep leadTime at least 1.
	 */
	Part(String id, boolean isNew, String name, String desc, String unit, double cost, int leadTime, int containerSize) {
		this.id = id;
		this.isNew = isNew;
		this.name = name;
		this.desc = desc;
		this.unit = unit;
		this.cost = cost;
		this.leadTime = leadTime;
		this.containerSize = containerSize;
	}

	/** @return false for a part that an earlier assembly already brought in */
	boolean isNew() {
		return isNew;
	}

	String getId() {
		return id;
	}

	String getName() {
		return name;
	}

	String getDesc() {
		return desc;
	}

	String getUnit() {
		return unit;
	}

	double getCost() {
		return cost;
	}

	/** @return the days a supplier takes, at least 1 */
	int getLeadTime() {
		return leadTime;
	}

	int getContainerSize() {
		return containerSize;
	}
}
