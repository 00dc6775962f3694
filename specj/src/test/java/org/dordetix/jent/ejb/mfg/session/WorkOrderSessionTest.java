/*
 * Checks the work order status machine and the restocking done by WorkOrderSession.process. The
 * session's private mfgSession field is replaced by reflection with a proxy that serves one
 * assembly and hands out inventories from a deque in component order. Inventories are built
 * through their non-public constructor.
 */
package org.dordetix.jent.ejb.mfg.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Deque;
import java.util.List;

import org.dordetix.jent.ejb.mfg.entity.Assembly;
import org.dordetix.jent.ejb.mfg.entity.Component;
import org.dordetix.jent.ejb.mfg.entity.ComponentDemand;
import org.dordetix.jent.ejb.mfg.entity.Inventory;
import org.dordetix.jent.ejb.mfg.entity.WorkOrder;
import org.dordetix.jent.ejb.mfg.entity.WorkOrderStatus;
import org.junit.jupiter.api.Test;

public class WorkOrderSessionTest {

    @Test
    public void workOrdersMoveThroughTheStagesOnlyForward() {
        // A new work order starts OPEN, which allows both cancel and process.
        WorkOrder wo = new WorkOrder("A", 1, 1, Calendar.getInstance());
        assertEquals(WorkOrderStatus.OPEN, wo.getStatus());
        assertTrue(wo.getStatus().canCancel() && wo.getStatus().canProcess());
        // update fails while OPEN; after advanceStatus, completing fails until two updates reach
        // STAGE3, and a third update fails.
        assertFalse(wo.update());
        wo.advanceStatus();
        assertFalse(wo.setStatusCompleted());
        assertTrue(wo.update());
        assertTrue(wo.update());
        assertEquals(WorkOrderStatus.STAGE3, wo.getStatus());
        assertFalse(wo.update());
        // Cancelling throws from STAGE3 and after completion, yet an order advanced only once can
        // still be cancelled.
        assertThrows(IllegalStateException.class, wo::setStatusCancelled);
        assertTrue(wo.setStatusCompleted());
        assertThrows(IllegalStateException.class, wo::setStatusCancelled);
        assertEquals(WorkOrderStatus.COMPLETED, wo.getStatus());
        WorkOrder started = new WorkOrder("A", 1, 1, Calendar.getInstance());
        started.advanceStatus();
        started.setStatusCancelled();
        assertEquals(WorkOrderStatus.CANCELLED, started.getStatus());
        // The successor table goes past completion: COMPLETED leads to ARCHIVED, and ARCHIVED to
        // CANCELLED.
        assertEquals(WorkOrderStatus.ARCHIVED, WorkOrderStatus.COMPLETED.getNextState());
        assertEquals(WorkOrderStatus.CANCELLED, WorkOrderStatus.ARCHIVED.getNextState());
        assertFalse(WorkOrderStatus.STAGE2.canCancel());
    }

    private static Component component(int lomark, int himark) {
        Component c = new Component();
        c.setLomark(lomark);
        c.setHimark(himark);
        return c;
    }

    private static Inventory inventory(int onHand, int inOrder) throws Exception {
        // The no-argument constructor is made accessible by reflection, and the quantities are
        // then set through the add methods.
        Constructor<Inventory> constructor = Inventory.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Inventory inventory = constructor.newInstance();
        inventory.addQuantityOnHand(onHand);
        inventory.addQuantityInOrder(inOrder);
        return inventory;
    }

    /** A work order session whose factory has the assembly and hands out the inventories in turn. */
    private static WorkOrderSession session(Assembly assembly, Deque<Inventory> inventories) throws Exception {
        WorkOrderSession session = new WorkOrderSession();
        Field mfg = WorkOrderSession.class.getDeclaredField("mfgSession");
        mfg.setAccessible(true);
        // findAssembly answers with the assembly; every other call polls the next inventory, or
        // null once the deque is empty.
        mfg.set(session, Proxy.newProxyInstance(MfgSessionLocal.class.getClassLoader(), new Class<?>[] { MfgSessionLocal.class },
                (proxy, method, args) -> method.getName().equals("findAssembly") ? assembly : inventories.poll()));
        return session;
    }

    @Test
    public void ordersUpToTheHighMarkWhatWouldFallToTheLowMark() throws Exception {
        Assembly assembly = new Assembly();
        // Three components, each with marks 10 and 100, needed 2, 3 and 1 per unit; a work order
        // for 5 needs 10, 15 and 5.
        assembly.addComponent(component(10, 100), 2);
        assembly.addComponent(component(10, 100), 3);
        assembly.addComponent(component(10, 100), 1);
        Inventory plenty = inventory(50, 0);
        Inventory atLowMark = inventory(15, 10);
        Inventory ordered = inventory(5, 30);
        // The deque order must match the component order, since the proxy hands out inventories in
        // turn.
        Deque<Inventory> inventories = new ArrayDeque<Inventory>(List.of(plenty, atLowMark, ordered));
        WorkOrder wo = new WorkOrder("A", 5, 1, Calendar.getInstance());

        List<ComponentDemand> demands = session(assembly, inventories).process(wo, 1);

        // 50 - 10 = 40 stays above 10; 15 + 10 - 15 = 10 reaches it: 90 ordered; 5 + 30 - 5 = 30 stays above
        assertEquals(1, demands.size());
        // The second component would fall to 10, the low mark, so it is refilled to the high mark:
        // 100 − 10 = 90.
        assertEquals(90, demands.get(0).quantity);
        assertEquals(40, plenty.getQuantityOnHand());
        // Its 15 on hand are used up, and the order of 90 is added to the 10 already ordered.
        assertEquals(0, atLowMark.getQuantityOnHand());
        assertEquals(100, atLowMark.getQuantityInOrder());
        assertEquals(0, ordered.getQuantityOnHand());
        assertEquals(30, ordered.getQuantityInOrder());
        // Processing moves the order from OPEN to STAGE1.
        assertEquals(WorkOrderStatus.STAGE1, wo.getStatus());

        // A second process on the same order throws, because it is no longer OPEN.
        assertThrows(IllegalStateException.class, () -> session(assembly, inventories).process(wo, 1));
    }
}
