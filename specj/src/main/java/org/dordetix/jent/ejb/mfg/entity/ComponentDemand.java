/*
 * A serializable record of how many units of one component a location needs; it holds only the
 * component id, not the entity.
 */
package org.dordetix.jent.ejb.mfg.entity;

import java.io.Serializable;

public class ComponentDemand implements Serializable {

  public final String componentId;
  public final int quantity;
  public final int location;

  public ComponentDemand(Component component, int qty, int location) {
    this.componentId = component.getId();
    this.quantity = qty;
    this.location = location;
  }

}
