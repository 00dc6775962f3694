package org.dordetix.jent.ejb.supplier.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Holds the needed data for a purchase order.
 */

public class ComponentOrder implements Serializable {
  /**
   * A component id.
   */
  public final String id;

  /**
   * Quantity.
   */
  public final int qty;

  /**
   * A site id.
   */
  public final int location;

  /**
   * Lead-time for delivery in days.
   */
  public final int leadTime;

  /**
   * The net balance of this component after purchasing
   * leadtime number of days.
   */
  public final BigDecimal balance;

  /**
   * Stores the arguments as given, with no checks, so a null id or balance or a negative quantity
   * is kept as is.
   */
  public ComponentOrder(String id, int qty, int location,
      int leadTime, BigDecimal balance) {
    this.id = id;
    this.qty = qty;
    this.location = location;
    this.leadTime = leadTime;
    this.balance = balance;
  }
}
