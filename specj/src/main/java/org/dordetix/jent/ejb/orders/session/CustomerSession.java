package org.dordetix.jent.ejb.orders.session;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.ejb.orders.entity.Customer;
import org.dordetix.jent.ejb.orders.entity.CustomerInventory;
import org.dordetix.jent.ejb.orders.entity.Item;
import org.dordetix.jent.ejb.shoppingcart.entity.ShoppingCart;

/**
 * The dealers: their accounts and the vehicles they hold.
 */
@Stateless
public class CustomerSession implements CustomerSessionLocal, CustomerSessionRemote {

    @PersistenceContext(unitName = "Order")
    private EntityManager em;

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public Customer getCustomer(Integer customerId) {
        return em.find(Customer.class, customerId);
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public long countCustomer() {
        // A JPQL count returns a Long.
        return (Long) em.createQuery("SELECT COUNT(c) FROM Customer c").getSingleResult();
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public boolean validateCustomer(Integer customerID) {
        return getCustomer(customerID) != null;
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<CustomerInventory> getInventories(Integer customerID) {
        return em.createNamedQuery(CustomerInventory.QUERY_BY_CUSTOMER, CustomerInventory.class)
                .setParameter("customerId", customerID).getResultList();
    }

    /**
     * @return the first dealer with good credit whose credit limit is at least the amount, or null
     */
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public Customer selectCustomerWithGoodCredit(BigDecimal credit) {
        // Returns at most one dealer.
        List<Customer> customers = em.createNamedQuery(Customer.QUERY_WITH_GOOD_CREDIT, Customer.class)
                .setParameter("limit", credit).setMaxResults(1).getResultList();
        return customers.isEmpty() ? null : customers.get(0);
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public boolean checkCustomerCredit(int customerID, BigDecimal cartTotal) {
        // An unknown dealer throws a NullPointerException here.
        return getCustomer(customerID).hasSufficientCredit(cartTotal);
    }

    /**
     * Sells one vehicle of the inventory (decrQuantity) or all of it; the dealer's balance gains
     * what the vehicles cost it.
     * @return false if the dealer has no such inventory
     */
    public boolean sellInventory(Integer customerID, Integer inventoryID, boolean decrQuantity) {
        CustomerInventory inventory = em.find(CustomerInventory.class, inventoryID);
        // Refuses inventory owned by another dealer. A null customerID throws when it is unboxed
        // for this comparison.
        if (inventory == null || inventory.getCustomerId() != customerID) {
            return false;
        }
        Customer customer = getCustomer(customerID);
        if (decrQuantity && inventory.getQuantity() > 1) {
            // Rounded down to the cent. A total of 100.00 for 3 vehicles credits 33.33 and leaves
            // 66.67 for the rest, so the sum of all the sales still equals the total cost.
            BigDecimal unitCost = inventory.getTotalCost().divide(BigDecimal.valueOf(inventory.getQuantity()), 2, RoundingMode.DOWN);
            inventory.setQuantity(inventory.getQuantity() - 1);
            inventory.setTotalCost(inventory.getTotalCost().subtract(unitCost));
            customer.setBalance(customer.getBalance().add(unitCost));
        } else {
            // Reached when the last vehicle is sold, or when everything is sold at once. The full
            // remaining cost is credited; the removed object still holds that cost.
            em.remove(inventory);
            customer.setBalance(customer.getBalance().add(inventory.getTotalCost()));
        }
        return true;
    }

    /**
     * Adds the cart's vehicles to the dealer's inventory; with updateCreditValue the total is
     * also taken from the dealer's balance.
     */
    public void addInventory(Integer customerID, ShoppingCart cart, BigDecimal totalPrice, boolean updateCreditValue) {
        for (Item item : cart.getItems()) {
            // The item is fetched again so the inventory points to the item managed here. The
            // cart's price becomes the inventory's total cost.
            em.persist(new CustomerInventory(customerID, em.find(Item.class, item.getId()), cart.getQuantity(item), cart.getPrice(item)));
        }
        // Nothing here checks that the balance covers totalPrice; it can go below zero.
        if (updateCreditValue) {
            Customer customer = getCustomer(customerID);
            customer.setBalance(customer.getBalance().subtract(totalPrice));
        }
    }

    /**
     * Adds one vehicle of the item to the dealer's inventory, at its price and shipping cost.
     */
    public void addInventory(Integer customerID, Item item, int price, BigDecimal shipping) {
        // Example: a price of 20000 with 350.50 of shipping records a cost of 20350.50.
        em.persist(new CustomerInventory(customerID, em.find(Item.class, item.getId()), 1, shipping.add(BigDecimal.valueOf(price))));
    }
}
