package org.dordetix.jent.ejb.mfg.entity;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An order to build a quantity of an assembly at a location, planned or for a dealer's large
 * order line (salesId, orderLineId); it moves from OPEN through three stages to COMPLETED.
 */
@Entity
@Table(name = "M_WORKORDER")
@IdClass(WorkOrderPK.class)
@NamedQueries({
  // Lists are ordered by location, then number.
  @NamedQuery(name = "WorkOrder.selectAll", query = "select w from WorkOrder w order by w.location, w.id"),
  @NamedQuery(name = "WorkOrder.selectByStatus", query = "select w from WorkOrder w where w.status = :status order by w.location, w.id"),
  @NamedQuery(name = "WorkOrder.selectByOID_OLID",
    query = "select w from WorkOrder w where w.location = :location and w.salesId = :salesId and w.orderLineId = :orderLineId")
})
@XmlAccessorType(XmlAccessType.FIELD)
public class WorkOrder implements Serializable {

  private static final long serialVersionUID = 1L;

  // Numbers come from the "workorder" row of U_SEQUENCES, 1000 at a time. Together with location,
  // they form the key.
  @Id
  @TableGenerator(name = "workorder", table = "U_SEQUENCES", pkColumnName = "S_ID", valueColumnName = "S_NEXTNUM", pkColumnValue = "workorder", allocationSize = 1000)
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "workorder")
  @Column(name = "WO_NUMBER")
  private int id;

  @Id
  @Column(name = "WO_LOCATION")
  private int location;

  @Column(name = "WO_ASSEMBLY_ID")
  private String assemblyId;

  /** The dealer's order, or 0 for a planned work order. */
  @Column(name = "WO_O_ID")
  private int salesId;

  @Column(name = "WO_OL_ID")
  private int orderLineId;

  @Column(name = "WO_ORIG_QTY")
  private int originalQuantity;

  @Column(name = "WO_COMP_QTY")
  private int completedQuantity;

  // Stored as the constant's position in WorkOrderStatus, so reordering or inserting constants
  // changes what existing rows mean.
  @Enumerated(EnumType.ORDINAL)
  @Column(name = "WO_STATUS")
  private WorkOrderStatus status = WorkOrderStatus.OPEN;

  /** The location whose inventory gave the components, or null for the work order's own. */
  @Column(name = "WO_PROC_LOCATION")
  @XmlTransient
  private Integer processLocation;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "WO_START_DATE")
  private Calendar startDate;

  // DATE keeps only the day, while startDate keeps the full timestamp.
  @Temporal(TemporalType.DATE)
  @Column(name = "WO_DUE_DATE")
  private Calendar dueDate;

  @Version
  @Column(name = "WO_VERSION")
  private int version;

  // Required public no-argument constructor for JPA and JAXB.
  public WorkOrder() {
  }

  public WorkOrder(String assemblyId, int originalQuantity, int location, Calendar dueDate) {
    // A planned work order: salesId and orderLineId are both 0, which is what the audit counts as
    // planned.
    this(assemblyId, 0, 0, originalQuantity, location, dueDate);
  }

  public WorkOrder(String assemblyId, int salesId, int orderLineId, int originalQuantity, int location, Calendar dueDate) {
    this.assemblyId = assemblyId;
    this.salesId = salesId;
    this.orderLineId = orderLineId;
    this.originalQuantity = originalQuantity;
    this.location = location;
    this.dueDate = dueDate;
  }

  public int getId() { return id; }

  public int getLocation() { return location; }

  public String getAssemblyId() { return assemblyId; }

  public int getSalesId() { return salesId; }

  public int getOrderLineId() { return orderLineId; }

  public int getOriginalQuantity() { return originalQuantity; }

  public int getCompletedQuantity() { return completedQuantity; }

  public void setCompletedQuantity(int completedQuantity) { this.completedQuantity = completedQuantity; }

  public WorkOrderStatus getStatus() { return status; }

  public void setStartDate(Calendar startDate) { this.startDate = startDate; }

  // Falls back to the work order's own location while no process location is set.
  public int getProcessLocation() { return processLocation == null ? location : processLocation; }

  public void setProcessLocation(int processLocation) { this.processLocation = processLocation; }

  // Moves on without checking. update() is the guarded form.
  public void advanceStatus() { status = status.getNextState(); }

  /**
   * Moves the work order to its next stage, if it is in one that allows it.
   * @return false if it is not
   */
  public boolean update() {
    if (!status.canUpdate()) {
      return false;
    }
    advanceStatus();
    return true;
  }

  /**
   * Completes the work order, if it is in its last stage.
   * @return false if it is not
   */
  public boolean setStatusCompleted() {
    if (!status.canFinish()) {
      return false;
    }
    // Goes straight to COMPLETED rather than through getNextState().
    status = WorkOrderStatus.COMPLETED;
    return true;
  }

  /**
   * Cancels the work order, if it is in a stage that allows it.
   * @throws IllegalStateException if it is not
   */
  public void setStatusCancelled() {
    // Unlike update() and setStatusCompleted(), a refused cancel throws instead of returning
    // false.
    if (!status.canCancel()) {
      throw new IllegalStateException(toString());
    }
    status = WorkOrderStatus.CANCELLED;
  }

  @Override
  public String toString() {
    return "WorkOrder{id=" + id + ", location=" + location + ", assembly=" + assemblyId + ", salesId=" + salesId
        + ", orderLineId=" + orderLineId + ", quantity=" + originalQuantity + ", status=" + status + '}';
  }
}
