package org.dordetix.jent.ejb.orders.entity;

import java.io.Serializable;

/**
 * The key of an order line: its number within the order, and the order's id.
 */
public class OrderLinePK implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Names and types must match the two id fields of OrderLine.
     */
    private int id;
    private int orderId;

    public OrderLinePK() {
    }

    public OrderLinePK(int id, int orderId) {
        this.id = id;
        this.orderId = orderId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrderLinePK && ((OrderLinePK) o).id == id && ((OrderLinePK) o).orderId == orderId;
    }

    @Override
    public int hashCode() {
        return 31 * orderId + id;
    }
}
