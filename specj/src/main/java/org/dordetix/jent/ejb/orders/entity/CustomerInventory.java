/*
 * Maps a row of O_CUSTINVENTORY to one dealer's holding of one item: how many vehicles it has and
 * what they cost in total. The id comes from a table generator. The dealer is kept as a plain
 * customer id rather than a relation, and the item is a many-to-one join with no database foreign
 * key. The named query returns one dealer's rows in id order. Only quantity and total cost have
 * setters, and the version column turns each update into an optimistic-lock check.
 */
package org.dordetix.jent.ejb.orders.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

/**
 * Vehicles of one item that a dealer has bought and not yet sold, and what they cost it.
 */
@NamedQueries({
    // The caller binds the dealer's id as customerId; sorting by id gives the same order from call
    // to call.
    @NamedQuery(name = CustomerInventory.QUERY_BY_CUSTOMER,
        query = "SELECT ci FROM CustomerInventory ci WHERE ci.customerId = :customerId ORDER BY ci.id")
})
@Entity
@Table(name = "O_CUSTINVENTORY")
public class CustomerInventory implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String QUERY_BY_CUSTOMER = "CustomerInventory.selectByCustomer";

    // Ids are drawn from the inventory row of U_SEQUENCES, reserved 1000 at a time, so values can
    // skip. The id stays null on a new object until it is persisted.
    @Id
    @TableGenerator(name = "inventory", table = "U_SEQUENCES", pkColumnName = "S_ID", valueColumnName = "S_NEXTNUM", pkColumnValue = "inventory", allocationSize = 1000)
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "inventory")
    @Column(name = "CI_ID")
    private Integer id;

    @Column(name = "CI_CUSTOMERID")
    private int customerId;

    @ManyToOne
    @JoinColumn(name = "CI_ITEMID", foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private Item vehicle;

    @Column(name = "CI_QUANTITY")
    private int quantity;

    // Precision 15 and scale 2 allow up to 13 digits before the point and 2 after.
    @Column(name = "CI_VALUE", precision = 15, scale = 2)
    private BigDecimal totalCost;

    // The provider raises this on each update, so a commit from a stale copy fails instead of
    // overwriting newer values.
    @Version
    @Column(name = "CI_VERSION")
    private int version;

    protected CustomerInventory() {
    }

    public CustomerInventory(int customerId, Item vehicle, int quantity, BigDecimal totalCost) {
        this.customerId = customerId;
        this.vehicle = vehicle;
        this.quantity = quantity;
        this.totalCost = totalCost;
    }

    public Integer getId() {
        return id;
    }

    public int getCustomerId() {
        return customerId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(BigDecimal totalCost) {
        this.totalCost = totalCost;
    }

    @Override
    public String toString() {
        // Reads vehicle.getId(), so the vehicle must be set.
        return "CustomerInventory{id=" + id + ", customerId=" + customerId + ", vehicle=" + vehicle.getId()
                + ", quantity=" + quantity + ", totalCost=" + totalCost + '}';
    }
}
