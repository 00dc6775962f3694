/*
 * Checks the credit rule of Customer and the item merging and totals of ShoppingCart, using
 * BigDecimal amounts whose scale is part of each expected value.
 */
package org.dordetix.jent.ejb.orders.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.dordetix.jent.ejb.shoppingcart.entity.ShoppingCart;
import org.junit.jupiter.api.Test;

public class OrderRulesTest {

    @Test
    public void goodCreditDrawsOnTheLimitBadCreditOnTheBalanceOnly() {
        // Good credit may spend balance plus limit: 100.00 + 900.00 = 1000.00 passes, and one cent
        // more fails.
        Customer good = new Customer(1, new BigDecimal("100.00"), Customer.GOOD_CREDIT, new BigDecimal("900.00"));
        assertTrue(good.hasSufficientCredit(new BigDecimal("1000.00")));
        assertFalse(good.hasSufficientCredit(new BigDecimal("1000.01")));

        // Bad credit ignores the limit; only the 100.00 balance counts.
        Customer bad = new Customer(2, new BigDecimal("100.00"), Customer.BAD_CREDIT, new BigDecimal("900.00"));
        assertTrue(bad.hasSufficientCredit(new BigDecimal("100.00")));
        assertFalse(bad.hasSufficientCredit(new BigDecimal("100.01")));
    }

    @Test
    public void aCartFindsItsLinesByItemIdAndTotalsTheDiscountedPrices() {
        ShoppingCart cart = new ShoppingCart();
        cart.addItem(new Item("A", "a", new BigDecimal("100.00"), new BigDecimal("10.00"), 1), 2);
        cart.addItem(new Item("B", "b", new BigDecimal("50.00"), new BigDecimal("0.00"), 1), 1);
        // An item with an existing id merges into that line, so A ends with quantity 2 + 1 = 3.
        cart.addItem(new Item("A", "a again", new BigDecimal("100.00"), new BigDecimal("10.00"), 1), 1);

        Item sameAsA = new Item("A", "as read from the database", new BigDecimal("100.00"), new BigDecimal("10.00"), 1);
        assertEquals(3, cart.getQuantity(sameAsA));
        // 3 × (100.00 − 10.00) = 270.00; adding B's 50.00 gives 320.00.
        assertEquals(new BigDecimal("270.00"), cart.getPrice(sameAsA));
        assertEquals(new BigDecimal("320.00"), cart.getTotalPrice());
        // 30 off 350
        assertEquals(new BigDecimal("8.57"), cart.getTotalDiscount());

        // Removing by an equal item drops the whole line of A, all three units.
        cart.removeItem(sameAsA);
        assertEquals(new BigDecimal("50.00"), cart.getTotalPrice());
        assertEquals(1, cart.getItemCount());
    }
}
