/*
 * Composite key named by PurchaseOrderLine's @IdClass; its three fields match the entity's @Id
 * fields by name and type, and equality and the hash use all three.
 */
package org.dordetix.jent.ejb.supplier.entity;

import java.io.Serializable;

/**
 * The key of a purchase order line: its number, its order's number and site.
 */
public class PurchaseOrderLinePK implements Serializable {

  private static final long serialVersionUID = 1L;

  private int lineNumber;
  private int poId;
  private int location;

  /**
   * Needed by the provider, which fills the fields itself.
   */
  public PurchaseOrderLinePK() {
  }

  public PurchaseOrderLinePK(int lineNumber, int poId, int location) {
    this.lineNumber = lineNumber;
    this.poId = poId;
    this.location = location;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  public int getLocation() {
    return location;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof PurchaseOrderLinePK)) {
      return false;
    }
    PurchaseOrderLinePK other = (PurchaseOrderLinePK) o;
    return other.lineNumber == lineNumber && other.poId == poId && other.location == location;
  }

  @Override
  public int hashCode() {
    return (location * 31 + poId) * 31 + lineNumber;
  }
}
