/*
 * Embeddable key of a component id and a supplier number; two keys are equal only when both match,
 * and the hash mixes both.
 */
package org.dordetix.jent.ejb.supplier.entity;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * The key of what a supplier offers of a part: the part and the supplier.
 */
@Embeddable
public class SupplierComponentPK implements Serializable {

  private static final long serialVersionUID = 1L;

  private String componentID;
  private int supplierID;

  public SupplierComponentPK() {
  }

  public SupplierComponentPK(String componentId, int supplierId) {
    this.componentID = componentId;
    this.supplierID = supplierId;
  }

  public int getSupplierID() {
    return supplierID;
  }

  @Override
  public boolean equals(Object o) {
    // The component id must be non-null, here and in hashCode.
    return o instanceof SupplierComponentPK && ((SupplierComponentPK) o).supplierID == supplierID
        && ((SupplierComponentPK) o).componentID.equals(componentID);
  }

  @Override
  public int hashCode() {
    // Example: component "B" and supplier 7 give 66*31+7 = 2053.
    return componentID.hashCode() * 31 + supplierID;
  }
}
