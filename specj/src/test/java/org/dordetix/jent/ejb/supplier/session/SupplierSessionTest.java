/*
 * Tests how SupplierSession.purchase splits component demands among suppliers. The session's
 * private EntityManager is a proxy: find looks up an in-memory map by key, and named queries
 * return the supplier list only for Supplier.selectAll. Helpers build parts, suppliers and offers
 * by reflection, filling their private key fields. Each test asks for 30 units of each part, and
 * lines() turns an order into a comparable string.
 */
package org.dordetix.jent.ejb.supplier.session;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.ejb.mfg.entity.Component;
import org.dordetix.jent.ejb.mfg.entity.ComponentDemand;
import org.dordetix.jent.ejb.supplier.entity.PurchaseOrder;
import org.dordetix.jent.ejb.supplier.entity.SComponent;
import org.dordetix.jent.ejb.supplier.entity.SComponentPK;
import org.dordetix.jent.ejb.supplier.entity.Supplier;
import org.dordetix.jent.ejb.supplier.entity.SupplierComponent;
import org.dordetix.jent.ejb.supplier.entity.SupplierComponentPK;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class SupplierSessionTest {

    /**
     * Every part, demand and purchase uses this one site.
     */
    private static final int SITE = 1;

    /** What the session finds: by entity key, and the suppliers. */
    private final Map<Object, Object> rows = new HashMap<>();
    /**
     * Returned for Supplier.selectAll, in insertion order.
     */
    private final List<Supplier> suppliers = new ArrayList<>();

    /**
     * getDeclaredField only looks at the object's own class, not its superclasses.
     */
    private static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @BeforeEach
    public void run() {
        // Static sizing settings are set before each test because the session code may read them.
        Utils.txRate = 1;
        Utils.itemsPerTxRate = 100;
        Utils.maxItemsPerLoc = 75000;
    }

    private void part(String id, int leadTime) throws Exception {
        SComponent component = new SComponent();
        set(component, "pk", new SComponentPK(SITE, id));
        component.setLeadTime(leadTime);
        // Stored under a new but equal key, so lookups rely on the key's equals and hashCode.
        rows.put(new SComponentPK(SITE, id), component);
    }

    private void supplier(int id) throws Exception {
        Constructor<Supplier> constructor = Supplier.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Supplier supplier = constructor.newInstance();
        set(supplier, "id", id);
        suppliers.add(supplier);
        // Suppliers are keyed by their boxed id, which find receives as the key.
        rows.put(id, supplier);
    }

    /** The supplier sells the part in packs of the size, at the price a pack, delivered in the days. */
    private void offer(int supplier, String part, int packSize, String packPrice, int days) throws Exception {
        SupplierComponent offer = new SupplierComponent();
        set(offer, "supplierPK", new SupplierComponentPK(part, supplier));
        offer.setQuantity(packSize);
        offer.setPrice(new BigDecimal(packPrice));
        offer.setDiscount(BigDecimal.ZERO);
        offer.setDeliveryTime(days);
        rows.put(new SupplierComponentPK(part, supplier), offer);
    }

    private List<PurchaseOrder> purchase(String... parts) throws Exception {
        // find returns the map entry for its second argument, the key. Query methods other than
        // getResultList return the query itself so chained calls keep working, and any other
        // EntityManager call returns null.
        EntityManager em = (EntityManager) Proxy.newProxyInstance(EntityManager.class.getClassLoader(),
                new Class<?>[] { EntityManager.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "find":
                        return rows.get(args[1]);
                    case "createNamedQuery":
                        return Proxy.newProxyInstance(Query.class.getClassLoader(), new Class<?>[] { Query.class },
                                (q, m, a) -> m.getName().equals("getResultList")
                                        ? (args[0].equals("Supplier.selectAll") ? suppliers : Collections.emptyList()) : q);
                    default:
                        return null;
                    }
                });
        SupplierSession session = new SupplierSession();
        set(session, "em", em);
        List<ComponentDemand> demands = new ArrayList<>();
        for (String part : parts) {
            Component component = new Component();
            set(component, "id", part);
            // Each part is demanded at 30 units.
            demands.add(new ComponentDemand(component, 30, SITE));
        }
        return session.purchase(SITE, demands);
    }

    private static String lines(PurchaseOrder po) {
        StringBuilder sb = new StringBuilder("supplier " + po.getSupplier().getId() + ":");
        po.getLines().forEach(l -> sb.append(' ').append(l.getComponentId()).append(' ').append(l.getQuantity()));
        return sb.toString();
    }

    @Test
    public void buysEachPartFromTheCheapestPackWhenNoSupplierIsCheaperForAll() throws Exception {
        part("P1", 5);
        part("P2", 5);
        supplier(1);
        supplier(2);
        // 30 units take 3 packs of 10. Supplier 1 would charge 300 + 900 and supplier 2 600 + 450.
        // Buying each part where it is cheapest gives P1 from 1 for 300 and P2 from 2 for 450.
        offer(1, "P1", 10, "100", 1);
        offer(1, "P2", 10, "300", 1);
        offer(2, "P1", 10, "200", 1);
        offer(2, "P2", 10, "150", 1);

        List<PurchaseOrder> orders = purchase("P1", "P2");

        assertEquals(Arrays.asList("supplier 1: P1 30", "supplier 2: P2 30"), Arrays.asList(lines(orders.get(0)), lines(orders.get(1))));
    }

    @Test
    public void buysAllFromOneSupplierWhoseUnitsCostLessAndWhoDeliversInTime() throws Exception {
        part("P1", 5);
        part("P2", 5);
        supplier(1);
        supplier(2);
        supplier(3);
        // 1 has the cheapest packs, 2 the cheapest units (packs of 20), 3 is cheaper still but too slow
        offer(1, "P1", 10, "100", 1);
        offer(1, "P2", 10, "100", 1);
        offer(2, "P1", 20, "160", 5);
        offer(2, "P2", 20, "160", 5);
        // Supplier 3 costs 1 a unit but delivers in 6 days, past the 5-day lead time.
        offer(3, "P1", 20, "20", 6);
        offer(3, "P2", 20, "20", 6);

        List<PurchaseOrder> orders = purchase("P1", "P2");

        // Supplier 2 charges 8 a unit against supplier 1's 10, even though 2 packs of 20 (40
        // units, 320) cost more than 3 packs of 10 (300).
        assertEquals(1, orders.size());
        assertEquals("supplier 2: P1 40 P2 40", lines(orders.get(0)));
    }
}
