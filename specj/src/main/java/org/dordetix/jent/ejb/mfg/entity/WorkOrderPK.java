package org.dordetix.jent.ejb.mfg.entity;

import java.io.Serializable;

/**
 * The key of a work order: the location that builds it, and its number.
 */
public class WorkOrderPK implements Serializable {

  private static final long serialVersionUID = 1L;

  private int location;
  private int id;

  public WorkOrderPK() {
  }

  public WorkOrderPK(int location, int id) {
    this.location = location;
    this.id = id;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof WorkOrderPK && ((WorkOrderPK) o).location == location && ((WorkOrderPK) o).id == id;
  }

  @Override
  public int hashCode() {
    // Example: location 2, id 5 gives 67.
    return location * 31 + id;
  }
}
