/*
 * Maps one line of an order in O_ORDERLINE, keyed by its number within the order together with the
 * order's id through OrderLinePK. The order id appears twice. The plain orderId key field writes
 * the OL_O_ID column, and the order relation only reads it. The constructor is package-private, so
 * lines are built inside this package, as Order.addOrderLine does. Status is the only field with a
 * setter.
 */
package org.dordetix.jent.ejb.orders.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

/**
 * One item of an order: how many, at what price, and whether they have shipped.
 */
@Entity
@Table(name = "O_ORDERLINE")
@IdClass(OrderLinePK.class)
public class OrderLine implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The line's number within its order, from 1. */
    @Id
    @Column(name = "OL_ID")
    private int id;

    /**
     * This second half of the key is the field that writes OL_O_ID.
     */
    @Id
    @Column(name = "OL_O_ID")
    private int orderId;

    /**
     * Shares OL_O_ID with orderId but is read-only, so the column is written once, from orderId.
     */
    @ManyToOne
    @JoinColumn(name = "OL_O_ID", foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT), insertable = false, updatable = false)
    private Order order;

    @ManyToOne
    @JoinColumn(name = "OL_I_ID", foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private Item item;

    @Column(name = "OL_QTY")
    private int quantity;

    /** What the line costs, discount included. */
    @Column(name = "OL_TOTAL_VALUE", precision = 15, scale = 2)
    private BigDecimal totalValue;

    /** The price of one item when ordered. */
    @Column(name = "OL_MSRP", precision = 15, scale = 2)
    private BigDecimal msrpAtPurchase;

    /**
     * Stored as the ordinal, like the order's status; the constructor leaves it null.
     */
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "OL_STATUS")
    private OrderStatus status;

    /**
     * DATE keeps only the day, so the time of day is dropped when stored.
     */
    @Temporal(TemporalType.DATE)
    @Column(name = "OL_SHIP_DATE")
    private Calendar shipDate;

    @Version
    @Column(name = "OL_VERSION")
    private int version;

    protected OrderLine() {
    }

    OrderLine(Order order, int id, Item item, int quantity, BigDecimal totalValue, Calendar shipDate, BigDecimal msrpAtPurchase) {
        this.order = order;
        // Unboxes the order's generated id. If the order has not been persisted, this throws
        // NullPointerException.
        this.orderId = order.getId();
        this.id = id;
        this.item = item;
        this.quantity = quantity;
        this.totalValue = totalValue;
        this.shipDate = shipDate;
        this.msrpAtPurchase = msrpAtPurchase;
    }

    public int getId() {
        return id;
    }

    public int getOrderId() {
        return orderId;
    }

    public Order getOrder() {
        return order;
    }

    public Item getItem() {
        return item;
    }

    public int getQuantity() {
        return quantity;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public Calendar getShipDate() {
        return shipDate;
    }

    @Override
    public String toString() {
        // Reads item.getId(), so the item must be set.
        return "OrderLine{order=" + orderId + ", id=" + id + ", item=" + item.getId() + ", quantity=" + quantity
                + ", status=" + status + '}';
    }
}
