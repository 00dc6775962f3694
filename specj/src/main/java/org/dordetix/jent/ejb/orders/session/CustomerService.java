/*
 * Declares the dealer account operations: lookup, count, existence check, listing a dealer's
 * inventory, finding a dealer with enough credit, checking credit against a cart total, and
 * selling from or adding to a dealer's inventory. The local and remote views shown here both
 * extend it.
 */
package org.dordetix.jent.ejb.orders.session;

import java.math.BigDecimal;
import java.util.List;

import org.dordetix.jent.ejb.orders.entity.Customer;
import org.dordetix.jent.ejb.orders.entity.CustomerInventory;
import org.dordetix.jent.ejb.orders.entity.Item;
import org.dordetix.jent.ejb.shoppingcart.entity.ShoppingCart;

public interface CustomerService {

    Customer getCustomer(Integer customerId);

    long countCustomer();

    boolean validateCustomer(Integer customerID);

    List<CustomerInventory> getInventories(Integer customerID);

    Customer selectCustomerWithGoodCredit(BigDecimal credit);

    boolean checkCustomerCredit(int customerID, BigDecimal cartTotal);

    boolean sellInventory(Integer customerID, Integer inventoryID, boolean decrQuantity);

    void addInventory(Integer customerID, ShoppingCart cart, BigDecimal totalPrice, boolean updateCreditValue);

    void addInventory(Integer customerID, Item item, int price, BigDecimal shipping);
}
