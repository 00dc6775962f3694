/*
 * Stateless bean that reads, counts, cancels and creates orders through the Order persistence
 * unit. newOrder checks the customer's credit first, persists the order, then adds one order line
 * per cart item. On a non-deferred order, lines with quantity above 20 are sent to manufacturing
 * and removed from the cart, so only the remaining items reach the customer's inventory. A failed
 * credit check or an atomicity test marks the container transaction for rollback.
 */
package org.dordetix.jent.ejb.orders.session;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.ejb.orders.entity.Customer;
import org.dordetix.jent.ejb.orders.entity.Item;
import org.dordetix.jent.ejb.orders.entity.Order;
import org.dordetix.jent.ejb.orders.entity.OrderLine;
import org.dordetix.jent.ejb.orders.entity.OrderStatus;
import org.dordetix.jent.ejb.shoppingcart.entity.ShoppingCart;

@Stateless
public class OrderSession implements OrderSessionRemote, OrderSessionLocal {

    @PersistenceContext(unitName = "Order")
    private EntityManager em;

    @Resource
    private SessionContext sessionContext;
    
    @EJB private CustomerSessionLocal customerService;
    @EJB private LargeOrderSenderSessionLocal largeOrderSender;

    
    /**
     * SUPPORTS joins the caller's transaction if there is one and runs without one otherwise;
     * em.find returns null for an unknown id.
     */
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public Order getOrder(int orderId) {
        return em.find(Order.class, orderId);
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public Item getItem(String key) {
        return em.find(Item.class, key);
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<Order> getOpenOrders(int customerId) {
        // The named query is bound to the customer id and to the DEFERRED status; how that status
        // filters the result is decided by the query text.
        return em.createNamedQuery("Order.selectOutstanding").setParameter("customerId", customerId)
                 .setParameter("status_deferred", OrderStatus.DEFERRED)
                 .getResultList();
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public Long getOrderCount(int customerId) {
        return (Long) em.createNamedQuery("Order.countByCustomer").setParameter("cid", customerId)
                 .getSingleResult();
    }
    
    /**
     * Returns false when no order has this id; otherwise removes it within the current transaction
     * and returns true.
     */
    public boolean cancelOrder(int orderID) {
    	Order order = getOrder(orderID);
    	if (order == null) return false;
    	
    	em.remove(order);
    	return true;
    }
    
    /**
     * The customer is looked up only on failure, to carry it in the exception; rollback is marked
     * before throwing, so the transaction cannot commit even if a caller catches the exception.
     */
    protected void checkCustomerCredit(Integer custID, BigDecimal total) 
	throws InsufficientCreditException {
    	if (!customerService.checkCustomerCredit(custID, total)) {
        	InsufficientCreditException ice = new InsufficientCreditException(customerService.getCustomer(custID),total);
        	sessionContext.setRollbackOnly();
        	throw ice;
    	}    	
    }

    
    public Order newOrder(int customerId, ShoppingCart cart, int location, boolean deffered, boolean atomicityTest)
    throws InsufficientCreditException {
    	Customer customer = customerService.getCustomer(customerId);
    	BigDecimal totalPrice = cart.getTotalPrice();
    	// Credit is checked before the order is built or persisted.
    	checkCustomerCredit(customerId,totalPrice);
    	// Iterates over a copy, because the loop removes large items from the cart itself.
    	List<Item> items = new ArrayList<Item>(cart.getItems());

    	Order order = new Order(customer);
    	OrderStatus orderStatus;
    	if (deffered)
    		orderStatus = OrderStatus.DEFERRED;
    	else
    		orderStatus =OrderStatus.SHIPPED;
    	
    	order.setDiscount(cart.getTotalDiscount());
    	order.setTotal(cart.getTotalPrice());

		em.persist(order);
    	
    	// A single ship date, the current time, is shared by every line of this order.
    	Calendar shipDate = Calendar.getInstance();

    	List<OrderLine> largeOrders = new ArrayList<OrderLine>();

    	for (Item itemIn : items) {
    		
    		// Reloads each cart item so that the line refers to an Item managed by this
    		// persistence context.
    		Item item = em.find(Item.class, itemIn.getId());
    		
	        final int quantity = cart.getQuantity(item);
	        final BigDecimal price = cart.getPrice(item);
	        
	        // The line gets the cart quantity and cart price as well as the item's own stored
	        // price.
	        OrderLine lineItem = order.addOrderLine(item, quantity, price, shipDate,item.getPrice());
	        // A deferred order makes every line DEFERRED; otherwise quantity above 20 gives
	        // PENDING_MANUFACTURE, which also becomes the order status. For example, quantities 5
	        // and 25 give lines SHIPPED and PENDING_MANUFACTURE and an order in
	        // PENDING_MANUFACTURE.
	        if (deffered)
	        	lineItem.setStatus(OrderStatus.DEFERRED);
	        else if (quantity > 20) {
	        	largeOrders.add(lineItem);	        	
	        	lineItem.setStatus(OrderStatus.PENDING_MANUFACTURE);	        	
	        	orderStatus = OrderStatus.PENDING_MANUFACTURE;
	        	cart.removeItem(item); //don't add these to the customer inventory
    		} else {
	        	lineItem.setStatus(OrderStatus.SHIPPED); 
    		}
	        //no need to merge OrderLine, not detached in this transaction
    	}
    	// Stays DEFERRED or SHIPPED unless at least one large line was found.
    	order.setStatus(orderStatus);
    	if (largeOrders.size()!= 0) {
    		// Sent only when a large line exists; on a deferred order the list is always empty.
    		largeOrderSender.sendOrdersToManufacturing(largeOrders,location);
    	}
    		
    	// Don't add this to the Customer Purchase Inventory if it is deferred.
    	if (!deffered)
    		customerService.addInventory(customer.getId(), cart, cart.getTotalPrice(),atomicityTest);

    	// For the atomicity test, all work above, including the inventory update, is marked for
    	// rollback, yet the order object is still returned.
    	if (atomicityTest)
    		sessionContext.setRollbackOnly();
    	
    	return order;
    }
}
