/*
 * Work order lifecycle from OPEN through three stages to COMPLETED and ARCHIVED, with predicates
 * saying which operations each state permits.
 */
package org.dordetix.jent.ejb.mfg.entity;

import java.io.Serializable;

public enum WorkOrderStatus implements Serializable {

  OPEN,
  STAGE1,
  STAGE2,
  STAGE3,
  COMPLETED,
  ARCHIVED,
  CANCELLED;

  /**
   * ARCHIVED and CANCELLED fall to the default, so both map to CANCELLED.
   */
  public WorkOrderStatus getNextState() {
    switch (this) {
      case OPEN:
        return STAGE1;
      case STAGE1:
        return STAGE2;
      case STAGE2:
        return STAGE3;
      case STAGE3:
        return COMPLETED;
      case COMPLETED:
        return ARCHIVED;
      default:
        return CANCELLED;
    }
  }

  public boolean canCancel() { return this.equals(OPEN) || this.equals(STAGE1); }

  public boolean canFinish() { return this.equals(STAGE3); }

  public boolean canUpdate() { return this.equals(STAGE1) || this.equals(STAGE2); }

  public boolean canProcess() { return this.equals(OPEN); }

}
