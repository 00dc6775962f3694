package org.dordetix.jent.ejb.orders.entity;

/**
 * The state of an order and of each of its lines.
 */
public enum OrderStatus {
    /** Placed for later: no vehicle ships yet. */
    DEFERRED,
    /** Waiting for the factory to build the vehicles. */
    PENDING_MANUFACTURE,
    /** Delivered to the dealer. */
    SHIPPED
}
