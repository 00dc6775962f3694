/*
 * Immutable, serializable holder for one delivery record: purchase order id, line number, part ID,
 * quantity and location, all set once by the constructor.
 */
package org.dordetix.jent.common.util;

import java.io.Serializable;

public class DeliveryInfo implements Serializable {
	public final int poId;
	public final int lineNumber;
	public final String partID;
	public final int quantity;
	public final int location;
	
	public DeliveryInfo(int poId, int lineNumber, String partID, int qty,
			int location) {
		this.poId = poId;
		this.lineNumber = lineNumber;
		this.partID = partID;
		this.quantity = qty;
		this.location = location;
	}
	
}
