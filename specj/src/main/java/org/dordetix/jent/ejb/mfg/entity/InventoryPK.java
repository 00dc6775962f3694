/*
 * A composite key class for Inventory; its fields match the entity's two @Id fields.
 */
package org.dordetix.jent.ejb.mfg.entity;

import java.io.Serializable;

/**
 * The key of an inventory: the part and the location that holds it.
 */
public class InventoryPK implements Serializable {

  private static final long serialVersionUID = 1L;

  private String componentId;
  private int location;

  public InventoryPK() {
  }

  public InventoryPK(String componentId, int location) {
    this.componentId = componentId;
    this.location = location;
  }

  @Override
  public boolean equals(Object o) {
    // Equal only when both the part id and the location match.
    return o instanceof InventoryPK && ((InventoryPK) o).componentId.equals(componentId) && ((InventoryPK) o).location == location;
  }

  @Override
  public int hashCode() {
    // Consistent with equals; for example, part "A" at location 5 hashes to "A".hashCode() * 31 +
    // 5.
    return componentId.hashCode() * 31 + location;
  }
}
