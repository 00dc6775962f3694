/*
 * Maps one row of S_PURCH_ORDERLINE as a JPA entity whose identity is three columns: line number,
 * order number and location, matched field for field by PurchaseOrderLinePK. The order reference
 * reuses two of those key columns read-only, so only the key fields write them. A line is built by
 * its order through the package-private constructor; after that, only its delivery date changes,
 * through markDelivered.
 */
package org.dordetix.jent.ejb.supplier.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

/**
 * A line of a purchase order: a quantity of one part, what it costs, and when it arrived.
 */
@Entity
@Table(name = "S_PURCH_ORDERLINE")
@IdClass(PurchaseOrderLinePK.class)
public class PurchaseOrderLine implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "POL_NUMBER")
  private int lineNumber;

  @Id
  @Column(name = "POL_PO_ID")
  private int poId;

  @Id
  @Column(name = "POL_LOCATION")
  private int location;

  /**
   * Read-only join on the key columns; NO_CONSTRAINT keeps schema generation from adding a foreign
   * key.
   */
  @ManyToOne
  @JoinColumns(foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT), value = {
    @JoinColumn(name = "POL_PO_ID", referencedColumnName = "PO_NUMBER", insertable = false, updatable = false),
    @JoinColumn(name = "POL_LOCATION", referencedColumnName = "PO_SITE_ID", insertable = false, updatable = false)
  })
  private PurchaseOrder purchaseOrder;

  @Column(name = "POL_P_ID")
  private String componentId;

  @Column(name = "POL_QTY")
  private int quantity;

  /**
   * Up to 13 digits before the point and 2 after.
   */
  @Column(name = "POL_BALANCE", precision = 15, scale = 2)
  private BigDecimal balance;

  @Column(name = "POL_LEADTIME")
  private int leadTime;

  /**
   * Stored as a date only, so the time of day that markDelivered sets is dropped.
   */
  @Temporal(TemporalType.DATE)
  @Column(name = "POL_DELDATE")
  private Calendar deliveryDate;

  @Column(name = "POL_MESSAGE", length = 100)
  private String message;

  /**
   * Raised by the provider on each update, so a write from a stale copy fails.
   */
  @Version
  @Column(name = "POL_VERSION")
  private int version;

  protected PurchaseOrderLine() {
  }

  PurchaseOrderLine(PurchaseOrder purchaseOrder, int lineNumber, int location, String componentId, int quantity,
      BigDecimal balance, int leadTime, String message) {
    this.purchaseOrder = purchaseOrder;
    // The order must not be null; location is not taken from it, yet on reload the order is found
    // again through POL_LOCATION.
    this.poId = purchaseOrder.getId();
    this.lineNumber = lineNumber;
    this.location = location;
    this.componentId = componentId;
    this.quantity = quantity;
    this.balance = balance;
    this.leadTime = leadTime;
    this.message = message;
  }

  /**
   * A new key on each call, equal to any key with the same three values.
   */
  public PurchaseOrderLinePK getPk() {
    return new PurchaseOrderLinePK(lineNumber, poId, location);
  }

  public String getComponentId() {
    return componentId;
  }

  public int getQuantity() {
    return quantity;
  }

  public BigDecimal getBalance() {
    return balance;
  }

  public int getLeadTime() {
    return leadTime;
  }

  public Calendar getDeliveryDate() {
    return deliveryDate;
  }

  /** Records that the line's parts have arrived. */
  public void markDelivered() {
    deliveryDate = Calendar.getInstance();
  }

  @Override
  public String toString() {
    return "PurchaseOrderLine{po=" + poId + ", site=" + location + ", line=" + lineNumber + ", part=" + componentId
        + ", quantity=" + quantity + ", delivered=" + (deliveryDate != null) + '}';
  }
}
