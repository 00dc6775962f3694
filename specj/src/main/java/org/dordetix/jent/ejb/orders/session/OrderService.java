/*
 * Contract for reading orders and items, counting and listing a customer's orders, placing an
 * order from a shopping cart and cancelling an order by its id.
 */
package org.dordetix.jent.ejb.orders.session;

import java.util.List;

import org.dordetix.jent.ejb.orders.entity.Item;
import org.dordetix.jent.ejb.orders.entity.Order;
import org.dordetix.jent.ejb.shoppingcart.entity.ShoppingCart;

public interface OrderService  {
	public Order getOrder(int orderId);
	public Long getOrderCount(int customerId);
	public List<Order> getOpenOrders(int customerId);
	
	public Order newOrder(int customerId, ShoppingCart cart, int location, boolean deffered, boolean atomicityTestTx)
			throws InsufficientCreditException;
	public boolean cancelOrder(int orderId);
	public Item getItem(String id);
}
