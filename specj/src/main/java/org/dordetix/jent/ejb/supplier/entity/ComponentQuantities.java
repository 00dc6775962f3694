/*
 * Immutable record of a component id, quantity and site location; the SComponent constructor keeps
 * only the entity's id.
 */
package org.dordetix.jent.ejb.supplier.entity;

import java.io.Serializable;

public class ComponentQuantities implements Serializable {
  public final String componentId;
  public final int quantity;
  public final int location;

  public ComponentQuantities(SComponent component, int qty, int location) {
    this(component.getId(), qty, location);
  }

  public ComponentQuantities(String componentId, int qty, int location) {
    this.componentId = componentId;
    this.quantity = qty;
    this.location = location;
  }
}
