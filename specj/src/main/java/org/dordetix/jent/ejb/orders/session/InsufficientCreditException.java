/*
 * Checked exception whose message gives the dealer's id and balance and the order total it cannot
 * cover. Only the text is kept, not the customer.
 */
package org.dordetix.jent.ejb.orders.session;

import java.math.BigDecimal;

import org.dordetix.jent.ejb.orders.entity.Customer;

/**
 * A dealer's order costs more than the dealer can pay.
 */
public class InsufficientCreditException extends Exception {

    private static final long serialVersionUID = 1L;

    public InsufficientCreditException(Customer customer, BigDecimal total) {
        super("Customer " + customer.getId() + " with balance " + customer.getBalance()
                + " has insufficient credit for an order of " + total);
    }
}
