/*
 * Stateless EJB, also published as the WorkOrderSessionService web service, that schedules,
 * completes, cancels, updates and queries work orders. Scheduling persists a new WorkOrder, then
 * process walks the assembly's bill-of-materials entries, deducts each component from inventory at
 * the processing location, and collects reorders for components whose projected stock falls to
 * their low mark. When that list is not empty, jmsSender sends it as a requisition. Completion
 * adds the finished quantity to the assembly's inventory, and cancellation returns component stock
 * before deleting the order.
 */
package org.dordetix.jent.ejb.mfg.session;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jws.WebService;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.common.Constants;
import org.dordetix.jent.ejb.mfg.entity.Bom;
import org.dordetix.jent.ejb.mfg.entity.Component;
import org.dordetix.jent.ejb.mfg.entity.ComponentDemand;
import org.dordetix.jent.ejb.mfg.entity.Inventory;
import org.dordetix.jent.ejb.mfg.entity.WorkOrder;
import org.dordetix.jent.ejb.mfg.entity.WorkOrderPK;
import org.dordetix.jent.ejb.mfg.entity.WorkOrderStatus;

@WebService(
    serviceName = "WorkOrderSessionService",
    portName = "WorkOrderSessionPort",
    endpointInterface = "org.dordetix.jent.ejb.mfg.session.WorkOrderWebService",
    wsdlLocation = "META-INF/wsdl/WorkOrderSessionService.wsdl")
@Stateless
public class WorkOrderSession  implements WorkOrderSessionLocal, WorkOrderSessionRemote, WorkOrderWebService {

    @PersistenceContext(unitName = "Mfg")
    private EntityManager em;
    @EJB
    private MfgSessionLocal mfgSession;
    @EJB
    private MessageSenderSessionLocal jmsSender;

    /**
     * SUPPORTS joins a caller's transaction if there is one, and otherwise runs without one.
     */
    @TransactionAttribute( TransactionAttributeType.SUPPORTS )
    @Override
    public Collection<WorkOrder> getAllWorkOrders() {
        return em.createNamedQuery("WorkOrder.selectAll").getResultList();
    }

    @TransactionAttribute( TransactionAttributeType.SUPPORTS )
    @Override
    public WorkOrder findWorkOrder(int id, int location) {
        // Passes mustExist as false, so a missing order gives null instead of an exception.
        return findWorkOrder(id, location, false);
    }

    /**
     * With mustExist true, a missing order throws a RuntimeException naming id and location;
     * completeWorkOrder and updateWorkOrder rely on this.
     */
    public WorkOrder findWorkOrder(int id, int location, boolean mustExist) {
        WorkOrder result = em.find(WorkOrder.class, new WorkOrderPK(location, id));
        if (result == null && mustExist) {
            throw new RuntimeException("WorkOrder id=" + id + " at location=" + location + " not found");
        }
        return result;
    }

    @TransactionAttribute( TransactionAttributeType.SUPPORTS )
    @Override
    public List<WorkOrder> getWorkOrdersByStatus(WorkOrderStatus status) {
        return em.createNamedQuery("WorkOrder.selectByStatus").setParameter("status", status).getResultList();
    }

    @Override
    public WorkOrder scheduleWorkOrder(String assemblyId, int qty, int location) {
        Calendar now = Calendar.getInstance();
        // Uses the current time as due date and the no-borrow constant, so process picks its
        // location by the rule below.
        return scheduleWorkOrder(assemblyId, qty, location, Constants.NON_EXISTING_BORROWED_LOCATION, now);
    }

    @Override
    public WorkOrder scheduleWorkOrder(String assemblyId, int qty, int location, int borrowLocation, Calendar dueDate) {
        WorkOrder workOrder = null;
        // A null due date becomes the current time.
        if ( dueDate == null )
        {
            dueDate = Calendar.getInstance();
        }
        workOrder = new WorkOrder(assemblyId, qty, location, dueDate);
        // The order is persisted before process runs, so the start date, process location and
        // status that process sets belong to a managed entity.
        em.persist(workOrder);
        // A negative borrowLocation means the order's own location. For example, borrowLocation 3
        // with location 1 draws components from location 3 and requisitions for 3, while -1 uses
        // location 1.
        int processLocation = borrowLocation >= 0 ? borrowLocation : location;
        List<ComponentDemand> demands = process(workOrder,processLocation);
        if ( !demands.isEmpty()) {
            // new order request
            jmsSender.sendRequisitionToBuyer(processLocation, workOrder, demands);
        }
        return workOrder;
    }

    /**
     * REQUIRES_NEW runs this in its own transaction, which commits independently of any suspended
     * caller transaction.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public WorkOrder scheduleWorkOrder(int salesId, int oLineId, String assemblyId, int qty, int location, Calendar dueDate) {
        List<WorkOrder> workorders = em.createNamedQuery("WorkOrder.selectByOID_OLID")
                .setParameter("location", location)
                .setParameter("salesId", salesId)
                .setParameter("orderLineId", oLineId).getResultList();
        // When an order already exists for this location, sales id and order line, no inventory is
        // deducted and no requisition is sent, so repeated calls have no further effect.
        if (!workorders.isEmpty()) {
            // Number-one rule - do not generate duplicate work orders - return the first one
            return workorders.get(0);
        }
        WorkOrder workOrder = null;
        if (dueDate == null) {
            dueDate = Calendar.getInstance();
        }
        workOrder = new WorkOrder(assemblyId, salesId, oLineId, qty, location, dueDate);
        em.persist(workOrder);
        // Orders tied to a sales line always process at their own location.
        List<ComponentDemand> demands = process(workOrder,location);
        if ( !demands.isEmpty()) {
            // new order request
            jmsSender.sendRequisitionToBuyer(location, workOrder, demands);
        }
        return workOrder;
    }

    public List<ComponentDemand> process (WorkOrder wo, int processLocation)
    {
        // Rejects an order whose status cannot be processed before any inventory changes.
        if ( ! wo.getStatus().canProcess() ) {
            throw new IllegalStateException(wo.toString());
        }
        List<ComponentDemand> result = new ArrayList<ComponentDemand>();
        Collection<Bom> boms = mfgSession.findAssembly(wo.getAssemblyId()).getAssemblyBoms();
        int quantityUsed = 0;
        for ( Bom bom : boms ) {
            Component component = bom.getComponent();
            // Total use is per-assembly quantity times order quantity: bom quantity 2 on an order
            // of 5 uses 10.
            quantityUsed = bom.getQuantity() * wo.getOriginalQuantity();
            Inventory inventory = mfgSession.getInventory(component.getId(), processLocation);
            // check vs Hi/Lo mark
            int quantityToBeOrdered = getQuantityToBeOrdered(inventory, quantityUsed, processLocation, component.getHimark(), component.getLomark());
            if ( quantityToBeOrdered > 0 ) {
                // place a requisition with the buyer
                inventory.addQuantityInOrder(quantityToBeOrdered);
                result.add(new ComponentDemand(component, quantityToBeOrdered, processLocation));
            }
            // Stock is deducted whether or not a reorder was placed.
            inventory.reduceQuantityOnHand(quantityUsed);
        }
        wo.setStartDate(Calendar.getInstance());
        // The process location is recorded because cancel returns component stock to it.
        wo.setProcessLocation(processLocation);
        wo.advanceStatus();
        return result;
    }

    private int getQuantityToBeOrdered(Inventory inventory, int demand, int location, int hiMark, int loMark) {
        final int onHand = inventory.getQuantityOnHand();
        final int inOrder = inventory.getQuantityInOrder();
        // Example: on hand 20, in order 5, demand 10 gives available 15. With loMark 15 and hiMark
        // 50, 35 units are ordered, bringing projected stock back to 50. With loMark 10, nothing
        // is ordered.
        final int available = onHand + inOrder - demand;
        return ( available <= loMark ) ? hiMark - available : 0;
    }

    @Override
    public boolean completeWorkOrder(int wid, int location) {
        WorkOrder workOrder = findWorkOrder(wid, location, true);
        // If the status change is refused, it returns false without touching inventory or sending
        // a message.
        if (!workOrder.setStatusCompleted()) {
            return false;
        }
        // update quantity on hand for the assembly
        finish(workOrder);
        // A sales id of 0 marks an order with no sales line, so only orders with a nonzero id send
        // the fulfilled message.
        if(workOrder.getSalesId() != 0){ //If is the top level Mfg, then notify the salesJms
            jmsSender.sendOrderFulfilledMessage(workOrder);
        }
        return true;
    }

    private void finish(WorkOrder wo) {
        wo.setCompletedQuantity(wo.getOriginalQuantity());
        // for now, just assume the order arrived in toto
        Inventory inventory = mfgSession.getInventory(wo.getAssemblyId(), wo.getLocation());
        inventory.addQuantityOnHand(wo.getCompletedQuantity());
    }

    @Override
    public boolean cancelWorkOrder(int wid, int location) {
        // The lookup does not throw here, so a missing order just returns false.
        WorkOrder workOrder = findWorkOrder(wid, location);
        if (workOrder == null) {
            return false;
        }
        cancel(workOrder);
        em.remove(workOrder);
        return true;
    }

    private boolean cancel(WorkOrder wo)
    {
        // The status becomes cancelled before the BOM check, and cancelWorkOrder ignores this
        // method's result and removes the order either way.
        wo.setStatusCancelled();
        // update quantity on hand for the components
        Collection<Bom> boms = mfgSession.findAssembly(wo.getAssemblyId()).getAssemblyBoms();
        if ( boms == null ) {
            return false;
        } else {
            for (Bom bom : boms) {
                Component component = bom.getComponent();
                // Same product that process deducted, returned to the recorded process location.
                int quantityReturned = bom.getQuantity() * wo.getOriginalQuantity();
                Inventory inventory = mfgSession.getInventory(component.getId(), wo.getProcessLocation());
                inventory.addQuantityOnHand(quantityReturned);
            }
        }
        return true;
    }

    @Override
    public boolean updateWorkOrder(int wid, int location) {
        WorkOrder workOrder = findWorkOrder(wid, location, true);
        // The state transition and its result come from the entity's own update.
        return workOrder.update();
    }

}
