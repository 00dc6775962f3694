/*
 * Maps a supplier's offer for one component, keyed by component and supplier id, with a batch
 * price, batch quantity, discount and delivery time. getUnitPrice turns these into a cost per
 * unit. The version column gives JPA optimistic locking.
 */
package org.dordetix.jent.ejb.supplier.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Version;

@NamedQueries(value = {
    @NamedQuery(
        name = "SupplierComponent.selectAll",
        query = "SELECT p FROM SupplierComponent p")
})
@Entity
@Table(name = "S_SUPP_COMPONENT")
public class SupplierComponent implements Serializable {

  public static final String QUERY_ALL = "SupplierComponent.selectAll";

  @EmbeddedId
  @AttributeOverrides({
      @AttributeOverride(
          name = "componentID",
          column =
          @Column(name = "SC_P_ID")),
      @AttributeOverride(
          name = "supplierID",
          column =
          @Column(name = "SC_SUPP_ID"))
  })
  private SupplierComponentPK supplierPK;
  @Column(name = "SC_PRICE", precision = 15, scale = 2)
  protected BigDecimal price;
  @Column(name = "SC_QTY")
  protected int quantity;
  // Precision 6 with scale 4 leaves room for two integer digits; getUnitPrice treats the value as
  // a fraction, not a percent.
  @Column(name = "SC_DISCOUNT", precision = 6, scale = 4)
  protected BigDecimal discount;
  @Column(name = "SC_DEL_DATE")
  protected int deliveryTime;

  @Version
  @Column(name = "SC_VERSION")
  private int version;


  public int getDeliveryTime() {
    return deliveryTime;
  }

  // Stored in an int, so a null argument throws on unboxing.
  public void setDeliveryTime(Integer deliveryDate) {
    this.deliveryTime = deliveryDate;
  }

  public BigDecimal getDiscount() {
    return discount;
  }

  public void setDiscount(BigDecimal discount) {
    this.discount = discount;
  }

  public BigDecimal getPrice() {
    return price;
  }

  public void setPrice(BigDecimal price) {
    this.price = price;
  }

  public int getQuantity() {
    return quantity;
  }

  public void setQuantity(Integer quantity) {
    this.quantity = quantity;
  }

  // Discounted batch price spread over the batch: price 100.00, quantity 10 and discount 0.10 give
  // 0.9 * 100 / 10 = 9.0. The math is done in double, so a zero quantity yields infinity rather
  // than an exception.
  public double getUnitPrice() {
    return (1.0 - discount.doubleValue()) *
        price.doubleValue() / quantity;
  }

  public int getSupplierId() {
    return supplierPK.getSupplierID();
  }

  public SupplierComponentPK getPK() {
    return supplierPK;
  }

  public int getVersion() {
    return version;
  }

}
