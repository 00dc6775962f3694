package org.dordetix.jent.ejb.mfg.session;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.dordetix.jent.ejb.mfg.entity.WorkOrder;
import org.dordetix.jent.ejb.mfg.entity.WorkOrderStatus;

/**
 * Work order operations shared by the local, remote and web-service views, so a signature change
 * here reaches all three.
 */
public interface WorkOrderService {

    /**
     * Find the specific work order
     * @param id the id of the work order
     * @param location the location of the work order
     * @return the work order if found, null otherwise
     */
    WorkOrder findWorkOrder(int id, int location);

    /**
     * get all work orders
     * @return a collection of all work orders
     */
    Collection<WorkOrder> getAllWorkOrders();

    /**
     * Schedule a work order when demand or assemblyId qty is received
     *
     * @param assemblyId the assembly id
     * @param qty the desired quantity for the assembly
     * @return the newly created work order
     * @param location the location
     */
    WorkOrder scheduleWorkOrder(String assemblyId, int qty, int location);

    /**
     * Overload that also takes a borrowLocation and a due date. Web clients call it as
     * scheduleWorkOrderByDate.
     */
    WorkOrder scheduleWorkOrder(String assemblyId, int qty, int location, int borrowLocation, Calendar dueDate);

    /**
     * Overload that ties the order to a sales id and order line id. Web clients call it as
     * scheduleWorkOrderBySalesId.
     */
    WorkOrder scheduleWorkOrder(int salesId, int oLineId, String assemblyId, int qty, int location, Calendar dueDate);

    /**
     * finish the work order
     * @param wid the id of the work order to complete
     * @param location the location of the work order
     * @return true if work order completed, false otherwise
     */
    boolean completeWorkOrder(int wid, int location);

    /**
     * cancel the work order
     * @param wid the id of the work order to close
     * @param location the location of the work order to close
     * @return true once the work order is cancelled
     */
    boolean cancelWorkOrder(int wid, int location);

    /**
     * Find all the work orders for the given status
     * @param status the status of the work order
     * @return List of work orders with the given workstatus
     */
    List<WorkOrder> getWorkOrdersByStatus(WorkOrderStatus status);

    /**
     * work order state transition
     * @param wid the id of the work order
     * @param location the location of the work order
     * @return the result of the work order update
     */
    boolean updateWorkOrder(int wid, int location);

}
