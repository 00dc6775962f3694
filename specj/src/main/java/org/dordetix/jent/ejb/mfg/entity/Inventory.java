/*
 * Maps a row of M_INVENTORY, keyed by part and location, to an entity whose on-hand and ordered
 * counts are changed through add and reduce methods. A version column gives optimistic locking.
 * SupplierIT expects the ordered quantity to rise when a refill is ordered and to fall back to 0
 * once it is delivered.
 */
package org.dordetix.jent.ejb.mfg.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Version;

/**
 * How many of a part a location has on hand, and how many it has ordered from suppliers.
 */
@Entity
@Table(name = "M_INVENTORY")
@IdClass(InventoryPK.class)
@NamedQueries({
  @NamedQuery(name = "Inventory.selectAll", query = "select i from Inventory i")
})
public class Inventory implements Serializable {

  private static final long serialVersionUID = 1L;

  // The two key fields match InventoryPK's fields by name and type.
  @Id
  @Column(name = "IN_P_ID")
  private String componentId;

  @Id
  @Column(name = "IN_LOCATION")
  private int location;

  @Column(name = "IN_QTY")
  private int quantityOnHand;

  @Column(name = "IN_ORDERED")
  private int quantityInOrder;

  // Changes made concurrently to the same row are caught by this version check when they are
  // flushed.
  @Version
  @Column(name = "IN_VERSION")
  private int version;

  // Protected, so new instances come only from the persistence provider.
  protected Inventory() {
  }

  public int getQuantityOnHand() { return quantityOnHand; }

  public void addQuantityOnHand(int quantity) { quantityOnHand += quantity; }

  public void reduceQuantityOnHand(int quantity) { quantityOnHand -= quantity; }

  public int getQuantityInOrder() { return quantityInOrder; }

  public void addQuantityInOrder(int quantity) { quantityInOrder += quantity; }

  public void reduceQuantityInOrder(int quantity) { quantityInOrder -= quantity; }

  @Override
  public String toString() {
    return "Inventory{part=" + componentId + ", location=" + location + ", onHand=" + quantityOnHand + ", inOrder=" + quantityInOrder + '}';
  }
}
