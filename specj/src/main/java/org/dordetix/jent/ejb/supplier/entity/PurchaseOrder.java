/*
 * Maps a purchase order in S_PURCH_ORDER, keyed by a generated number together with its site
 * through PurchaseOrderPK, with a supplier relation and lines it cascades to. An order is created
 * for a supplier and site, then gets lines through addLine, each numbered one past the lines
 * already held; getOrderLine finds them again by number. The caller sets startDate, and markSent
 * sets sentDate. The named queries list all orders by site then number, and count a site's orders
 * per supplier within a start-time range.
 */
package org.dordetix.jent.ejb.supplier.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

/**
 * An order of parts from one supplier for one site, line by line.
 */
@NamedQueries(value = {
    @NamedQuery(
        name = "PurchaseOrder.selectAll",
        query = "SELECT p FROM PurchaseOrder p ORDER BY p.site, p.id"),
    @NamedQuery(
        name = "PurchaseOrder.getPopularSupplier",
        query = "SELECT p.supplier.id, COUNT(p) FROM PurchaseOrder p WHERE p.site = :site"
            + " AND p.startDate BETWEEN :startTime AND :endTime GROUP BY p.supplier.id")
})
@Entity
@Table(name = "S_PURCH_ORDER")
@IdClass(PurchaseOrderPK.class)
public class PurchaseOrder implements Serializable {

  private static final long serialVersionUID = 1L;

  // Numbers are drawn from the purchaseorder row of U_SEQUENCES in blocks of 1000. As an int, the
  // field reads 0 rather than null before the order is persisted.
  @Id
  @TableGenerator(name = "purchaseorder", table = "U_SEQUENCES", pkColumnName = "S_ID", valueColumnName = "S_NEXTNUM", pkColumnValue = "purchaseorder", allocationSize = 1000)
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "purchaseorder")
  @Column(name = "PO_NUMBER")
  private int id;

  // Set by the constructor; together with the number it forms the key.
  @Id
  @Column(name = "PO_SITE_ID")
  private int site;

  // Many-to-one with no database constraint on PO_SUPP_ID.
  @ManyToOne
  @JoinColumn(name = "PO_SUPP_ID", foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
  private Supplier supplier;

  @Column(name = "PO_POPULAR_SUPP")
  private int popularSupplier;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "PO_START_DATE")
  private Calendar startDate;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "PO_SENT_DATE")
  private Calendar sentDate;

  // Every operation cascades to the lines, but without orphan removal, so a line dropped from this
  // list keeps its row. Lines load eagerly, sorted by lineNumber.
  @OneToMany(mappedBy = "purchaseOrder", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
  @OrderBy("lineNumber")
  private List<PurchaseOrderLine> lines = new ArrayList<PurchaseOrderLine>();

  // Version for optimistic locking; a commit from a stale copy fails.
  @Version
  @Column(name = "PO_VERSION")
  private int version;

  protected PurchaseOrder() {
  }

  public PurchaseOrder(Supplier supplier, int site, int popularSupplier) {
    this.supplier = supplier;
    this.site = site;
    this.popularSupplier = popularSupplier;
  }

  public int getId() {
    return id;
  }

  public int getSite() {
    return site;
  }

  public Supplier getSupplier() {
    return supplier;
  }

  public void setStartDate(Calendar startDate) {
    this.startDate = startDate;
  }

  public List<PurchaseOrderLine> getLines() {
    return lines;
  }

  /**
   * Adds the next line to this order, which must have its number already.
   */
  public void addLine(String componentId, int quantity, int location, BigDecimal balance, int leadTime, String message) {
    // Numbers follow the list size: with 3 lines held, the new line is number 4. Numbers run
    // upward from 1 only while lines are appended and none removed.
    lines.add(new PurchaseOrderLine(this, lines.size() + 1, location, componentId, quantity, balance, leadTime, message));
  }

  /**
   * @return the line of that number, or null
   */
  public PurchaseOrderLine getOrderLine(int lineNumber) {
    // Scans from the first line and returns the first whose key has that number; 0 or any number
    // past the last gives null.
    for (PurchaseOrderLine line : lines) {
      if (line.getPk().getLineNumber() == lineNumber) {
        return line;
      }
    }
    return null;
  }

  /** Records that the order has gone to the supplier. */
  public void markSent() {
    // Stamps the current time, and a second call overwrites the earlier send time.
    sentDate = Calendar.getInstance();
  }

  @Override
  public String toString() {
    // Reads supplier.getId(), so the supplier must be set.
    return "PurchaseOrder{site=" + site + ", id=" + id + ", supplier=" + supplier.getId() + ", lines=" + lines.size() + '}';
  }
}
