/*
 * Maps a supplier-side component row, keyed by site and component id, and tracks two counters:
 * units demanded and units already on order. requiresNewPurchaseOrder compares them,
 * updateQuantities raises both when orders are placed, and deliveredQuantity lowers both when
 * goods arrive. The setters reject negative counts, while updateDemand clamps demand at zero. The
 * version column gives JPA optimistic locking, so concurrent updates of one row conflict at
 * commit.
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
        name = "SComponent.selectAll",
        query = "SELECT s FROM SComponent s")
})
@Entity
@Table(name = "S_COMPONENT")
public class SComponent implements Serializable {

  // Name of the named query above, which loads every component.
  public static final String QUERY_ALL = "SComponent.selectAll";

  // The embedded key's siteId and compId fields are mapped onto COMP_SITE_ID and COMP_ID here.
  @EmbeddedId
  @AttributeOverrides({
      @AttributeOverride(
          name = "siteId",
          column =
          @Column(name = "COMP_SITE_ID")),
      @AttributeOverride(
          name = "compId",
          column =
          @Column(name = "COMP_ID"))
  })
  private SComponentPK pk;
  @Column(name = "COMP_NAME")
  private String name;
  @Column(name = "COMP_DESC")
  private String description;
  @Column(name = "COMP_UNIT")
  private String unit;
  @Column(name = "COMP_COST", precision = 15, scale = 2)
  private BigDecimal cost;
  @Column(name = "QTY_ON_ORDER")
  private int quantityOnOrder;
  @Column(name = "QTY_DEMANDED")
  private int quantityDemanded;
  @Column(name = "LEAD_TIME")
  private int leadTime;
  @Column(name = "CONTAINER_SIZE")
  private int containerSize;

  // Has no setter; the JPA provider increments it on each update.
  @Version
  @Column(name = "COMP_VERSION")
  private int version;


  public BigDecimal getCost() {
    return cost;
  }

  public void setCost(BigDecimal compCost) {
    cost = compCost;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String compDesc) {
    description = compDesc;
  }

  public String getId() {
    return pk.getComponentId();
  }

  public String getName() {
    return name;
  }

  public void setName(String compName) {
    name = compName;
  }

  public int getSiteId() {
    return pk.getSiteId();
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String compUnit) {
    unit = compUnit;
  }

  public Integer getContainerSize() {
    return containerSize;
  }

  public void setContainerSize(Integer containerSize) {
    this.containerSize = containerSize;
  }

  public int getLeadTime() {
    return leadTime;
  }

  public void setLeadTime(Integer leadTime) {
    this.leadTime = leadTime;
  }

  public Integer getQuantityDemanded() {
    return quantityDemanded;
  }

  public void setQuantityDemanded(int qtyDemanded) {
    if (qtyDemanded < 0)
      throw new IllegalArgumentException(this + " can not have " + qtyDemanded +
          " quantity for demand. Must be >= 0");

    this.quantityDemanded = qtyDemanded;
  }

  public Integer getQuantityOnOrder() {
    return quantityOnOrder;
  }

  public void setQuantityOnOrder(int qtyOnOrder) {
    if (qtyOnOrder < 0)
      throw new IllegalArgumentException(this + " can not have " + qtyOnOrder +
          " quantity on order. Must be >= 0");
    this.quantityOnOrder = qtyOnOrder;
  }

  public int getVersion() {
    return version;
  }

  /**
   * For tracking and updating the demand for this component.
   *
   * @param quantityDelivered demand update delta
   */

  public void deliveredQuantity(int quantityDelivered) {
    // Demand is lowered first and clamped at zero. The on-order setter then throws if the delivery
    // exceeds the quantity on order, and by then demand has already changed in memory.
    updateDemand(-quantityDelivered);
    setQuantityOnOrder(quantityOnOrder - quantityDelivered);
  }

  /**
   * Given this quantity, does the quantity need
   * to be ordered from the supplier?
   *
   * @param qtyRequired component
   * @return true if this component needs to be ordered
   */

  public boolean requiresNewPurchaseOrder(int qtyRequired) {
    // True when outstanding demand plus the new need exceeds what is on order: demanded 5,
    // required 3 and on order 7 give 8 > 7, so an order is needed; on order 8 would not need one.
    return quantityDemanded + qtyRequired > quantityOnOrder;
  }

  /**
   * Adjusts the demand for the component by the given delta, never below zero.
   *
   * @param demand delta
   */

  public void updateDemand(int demand) {
    quantityDemanded = Math.max(0, quantityDemanded + demand);
  }

  /**
   * @param qtyOrdered  in the component's units
   * @param qtyDemanded in the component's units
   */

  public void updateQuantities(int qtyOrdered, int qtyDemanded) {
    // Each count goes through its checking setter, so a result below zero throws; demand is
    // checked and set before the on-order count.
    setQuantityDemanded(quantityDemanded + qtyDemanded);
    setQuantityOnOrder(quantityOnOrder + qtyOrdered);
  }


}
