package org.dordetix.jent.ejb.supplier.entity;

import java.io.Serializable;

/**
 * The key of a purchase order: the site that places it, and its number.
 */
public class PurchaseOrderPK implements Serializable {

  private static final long serialVersionUID = 1L;

  private int site;
  private int id;

  public PurchaseOrderPK() {
  }

  /**
   * Arguments go site first, then number. Swapping them still compiles but finds another order.
   */
  public PurchaseOrderPK(int site, int id) {
    this.site = site;
    this.id = id;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PurchaseOrderPK && ((PurchaseOrderPK) o).site == site && ((PurchaseOrderPK) o).id == id;
  }

  @Override
  public int hashCode() {
    // Example: site 2, id 5 gives 2*31+5 = 67.
    return site * 31 + id;
  }
}
