/*
 * Tests the orders domain through remote session beans. It covers placing, deferring and rolling
 * back orders against a dealer's credit, cancelling orders, selling dealer inventory, paging
 * through the items of a category, and the audit bean's checks. Setup inserts two dealers and
 * three items in category RUN by SQL and looks up the order and customer beans that every test
 * shares. cart turns item numbers 1 to 3 into a shopping cart of those items.
 */
package org.dordetix.jent.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.dordetix.jent.ejb.orders.entity.CustomerInventory;
import org.dordetix.jent.ejb.orders.entity.Item;
import org.dordetix.jent.ejb.orders.entity.Order;
import org.dordetix.jent.ejb.orders.entity.OrderStatus;
import org.dordetix.jent.ejb.orders.session.CustomerSessionRemote;
import org.dordetix.jent.ejb.orders.session.InsufficientCreditException;
import org.dordetix.jent.ejb.orders.session.ItemBrowserSessionRemote;
import org.dordetix.jent.ejb.orders.session.OrderAuditSessionRemote;
import org.dordetix.jent.ejb.orders.session.OrderSessionRemote;
import org.dordetix.jent.ejb.shoppingcart.entity.ShoppingCart;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class OrdersIT {

    /** Ids of this run's rows, above the loaded ones: dealers RUN and RUN+1, items ITEM-RUN-1..3 in category RUN. */
    static final int RUN = 100000 + (int) (System.currentTimeMillis() / 1000 % 100000) * 10;

    static OrderSessionRemote orders;
    static CustomerSessionRemote customers;

    @BeforeAll
    static void dealersAndItems() throws Exception {
        // Dealer RUN has good credit with a 1000 balance and a 500000 limit. Dealer RUN+1 has bad
        // credit and a zero limit, which is the refused dealer below.
        Db.execute("INSERT INTO O_CUSTOMER (C_ID, C_BALANCE, C_CREDIT, C_CREDIT_LIMIT, C_VERSION) VALUES ("
                + RUN + ", 1000.00, 'GC', 500000.00, 1), (" + (RUN + 1) + ", 100.00, 'BC', 0, 1)");
        for (int i = 1; i <= 3; i++) {
            // Item i costs i × 10000 with a discount of 10.00, so items 1 to 3 cost 10000, 20000
            // and 30000.
            Db.execute("INSERT INTO O_ITEM (I_ID, I_NAME, I_PRICE, I_DISCOUNT, I_CATEGORY, I_VERSION) VALUES ('ITEM-"
                    + RUN + "-" + i + "', 'Car " + i + "', " + (i * 10000) + ".00, 10.00, " + RUN + ", 1)");
        }
        orders = Db.remote("OrderSession", OrderSessionRemote.class);
        customers = Db.remote("CustomerSession", CustomerSessionRemote.class);
    }

    /**
     * Every item gets the same quantity.
     */
    static ShoppingCart cart(int quantity, int... items) {
        ShoppingCart cart = new ShoppingCart();
        for (int i : items) {
            cart.addItem(orders.getItem("ITEM-" + RUN + "-" + i), quantity);
        }
        return cart;
    }

    @Test
    public void placesOrdersWithinTheDealersCredit() throws Exception {
        // 3 x 10000 and 3 x 20000, 10 % off
        Order order = orders.newOrder(RUN, cart(3, 1, 2), 1, false, false);
        assertEquals(OrderStatus.SHIPPED, order.getStatus());
        // 3 × 10000 + 3 × 20000 = 90000, and 10 % off leaves 81000.00.
        assertEquals(new BigDecimal("81000.00"), orders.getOrder(order.getId()).getTotal());
        assertEquals(2, orders.getOrder(order.getId()).getOrderLines().size());
        // One inventory entry per shipped line gives two entries.
        assertEquals(2, customers.getInventories(RUN).size());

        // With the fourth argument true, the order stays DEFERRED and adds no inventory.
        Order deferred = orders.newOrder(RUN, cart(1, 3), 1, true, false);
        assertEquals(OrderStatus.DEFERRED, orders.getOrder(deferred.getId()).getStatus());
        assertEquals(2, customers.getInventories(RUN).size());
        assertEquals(2L, orders.getOrderCount(RUN));

        // With the fifth argument true, an order comes back but nothing is stored, and the balance
        // stays 1000.00.
        Order rolledBack = orders.newOrder(RUN, cart(1, 3), 1, false, true);
        assertNull(orders.getOrder(rolledBack.getId()));
        assertEquals(2, customers.getInventories(RUN).size());
        assertEquals(new BigDecimal("1000.00"), customers.getCustomer(RUN).getBalance());

        // The zero-limit dealer is refused, and no order is left behind.
        assertThrows(InsufficientCreditException.class, () -> orders.newOrder(RUN + 1, cart(1, 1), 1, false, false));
        assertEquals(0L, orders.getOrderCount(RUN + 1));
    }

    @Test
    public void managesOrdersAndInventory() throws Exception {
        int dealer = RUN + 2;
        // The limit of 1000000000 + RUN makes this dealer the one found for that amount. A request
        // of limit plus the 50000 balance passes and one cent more fails.
        Db.execute("INSERT INTO O_CUSTOMER (C_ID, C_BALANCE, C_CREDIT, C_CREDIT_LIMIT, C_VERSION) VALUES ("
                + dealer + ", 50000.00, 'GC', " + (1000000000L + RUN) + ".00, 1)");
        assertTrue(customers.validateCustomer(dealer));
        assertFalse(customers.validateCustomer(-1));
        assertTrue(customers.countCustomer() >= 3);
        assertEquals(dealer, customers.selectCustomerWithGoodCredit(new BigDecimal(1000000000L + RUN)).getId());
        assertTrue(customers.checkCustomerCredit(dealer, new BigDecimal(1000050000L + RUN)));
        assertFalse(customers.checkCustomerCredit(dealer, new BigDecimal(1000050000L + RUN).add(new BigDecimal("0.01"))));

        Order order = orders.newOrder(dealer, cart(2, 1), 1, false, false);
        // The order has no open orders left to list; it can be cancelled once, and the second
        // cancel returns false.
        assertTrue(orders.getOpenOrders(dealer).isEmpty());
        assertTrue(orders.cancelOrder(order.getId()));
        assertFalse(orders.cancelOrder(order.getId()));
        assertNull(orders.getOrder(order.getId()));

        // two vehicles of 9000 each: sell one, then the rest
        List<CustomerInventory> inventory = customers.getInventories(dealer);
        assertEquals(1, inventory.size());
        int id = inventory.get(0).getId();
        // Selling from another dealer's id fails. Selling one vehicle adds 9000 (50000 → 59000),
        // and selling the rest adds another 9000 (68000), emptying the inventory.
        assertFalse(customers.sellInventory(RUN, id, true));
        assertTrue(customers.sellInventory(dealer, id, true));
        assertEquals(new BigDecimal("59000.00"), customers.getCustomer(dealer).getBalance());
        assertTrue(customers.sellInventory(dealer, id, false));
        assertEquals(new BigDecimal("68000.00"), customers.getCustomer(dealer).getBalance());
        assertTrue(customers.getInventories(dealer).isEmpty());

        customers.addInventory(dealer, orders.getItem("ITEM-" + RUN + "-3"), 30000, new BigDecimal("500.00"));
        // The total cost adds 30000 and 500.00, giving 30500.00.
        assertEquals(new BigDecimal("30500.00"), customers.getInventories(dealer).get(0).getTotalCost());
    }

    @Test
    public void browsesTheItemsOfCategories() throws Exception {
        ItemBrowserSessionRemote browser = Db.remote("ItemBrowserSession", ItemBrowserSessionRemote.class);
        // With batches of two, the first page holds items 1 and 2 and the next holds 3. Forward at
        // the end and reverse at the start each stay where they are.
        browser.setBatchSize(2);
        Collection<Item> first = browser.getItems(0, new ArrayList<>(Arrays.asList(RUN)));
        assertEquals(3, browser.getTotalItems());
        assertEquals(Arrays.asList("ITEM-" + RUN + "-1", "ITEM-" + RUN + "-2"), ids(first));
        assertEquals(Arrays.asList("ITEM-" + RUN + "-3"), ids(browser.browseForward()));
        assertEquals(2, browser.getCurrentMin());
        assertEquals(3, browser.getCurrentMax());
        assertEquals(Arrays.asList("ITEM-" + RUN + "-3"), ids(browser.browseForward()));
        assertEquals(ids(first), ids(browser.browseReverse()));
        assertEquals(ids(first), ids(browser.browseReverse()));
        assertEquals(0, browser.getCurrentMin());
    }

    static List<String> ids(Collection<Item> items) {
        List<String> ids = new ArrayList<>();
        items.forEach(i -> ids.add(i.getId()));
        return ids;
    }

    @Test
    public void auditsTheOrdersDomain() throws Exception {
        OrderAuditSessionRemote audit = Db.remote("OrderAuditSession", OrderAuditSessionRemote.class);
        // the audit works on dealer 1 and order 10, as after a load
        if (Db.queryLong("SELECT COUNT(*) FROM O_CUSTOMER WHERE C_ID = 1") == 0) {
            Db.execute("INSERT INTO O_CUSTOMER (C_ID, C_BALANCE, C_CREDIT, C_CREDIT_LIMIT, C_VERSION) VALUES (1, 0, 'GC', 0, 1)");
        }
        if (Db.queryLong("SELECT COUNT(*) FROM O_ORDERS WHERE O_ID = 10") == 0) {
            Db.execute("INSERT INTO O_ORDERS (O_ID, O_C_ID, O_TOTAL, O_DISCOUNT, O_STATUS, O_VERSION) VALUES (10, 1, 0, 0, 2, 1)");
        }
        audit.externalUpdateTest();
        audit.jpaWriteThroughTest();
        BigDecimal total = audit.getOrderTotalJDBC(10);
        // incrementOrderTotal must return the JDBC-read total plus 3000.
        assertEquals(total.add(new BigDecimal("3000")), audit.incrementOrderTotal(10));
        assertTrue(audit.getOrderCount() >= 1);
        assertTrue(audit.getPendingLargeOrderCount() >= 0);

        audit.updateItemPrice("ITEM-" + RUN + "-3", new BigDecimal("31000.00"));
        assertEquals(new BigDecimal("31000.00"), orders.getItem("ITEM-" + RUN + "-3").getPrice());

        // The phantom delete runs on its own thread for dealer RUN+1. The read starts two seconds
        // later while the delete may still be running, and after the join dealer RUN+1 must still
        // exist.
        Thread delete = new Thread(() -> audit.phantomDeleteTest(RUN + 1));
        delete.start();
        Thread.sleep(2000);
        audit.phantomDeleteReadTest(RUN + 1);
        delete.join();
        assertNotNull(customers.getCustomer(RUN + 1));
    }
}
