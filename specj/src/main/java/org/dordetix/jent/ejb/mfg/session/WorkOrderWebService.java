package org.dordetix.jent.ejb.mfg.session;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

import org.dordetix.jent.ejb.mfg.entity.WorkOrder;
import org.dordetix.jent.ejb.mfg.entity.WorkOrderStatus;

@WebService(targetNamespace = "http://ejb.workorderses.mfg.jent.dordetix.org")
public interface WorkOrderWebService extends WorkOrderService {

    /**
     * Find the specific work order
     * @param id the id of the work order
     * @param location the location of the work order
     * @return the work order if found, null otherwise
     */
    @WebMethod
    WorkOrder findWorkOrder(@WebParam(name = "id") int id, @WebParam(name = "location") int location);

    /**
     * get all work orders
     * @return a collection of all work orders
     */
    @WebMethod
    Collection<WorkOrder> getAllWorkOrders();

    /**
     * Schedule a work order when demand or assemblyId qty is received
     *
     * @param assemblyId the assembly id
     * @param qty the desired quantity for the assembly
     * @return the newly created work order
     * @param location the location
     */
    @WebMethod
    WorkOrder scheduleWorkOrder(@WebParam(name = "assemblyId") String assemblyId, @WebParam(name = "qty") int qty, @WebParam(name = "location") int location);

    /**
     * By default, all three scheduleWorkOrder overloads would map to the same operation name,
     * which the generated WSDL cannot hold. This overload gets its own operation name and its own
     * request and response wrapper classes.
     */
    @WebMethod(operationName="scheduleWorkOrderByDate")
    @RequestWrapper(className = "org.dordetix.jent.ejb.mfg.session.jaxws.ScheduleWorkOrderByDate")
    @ResponseWrapper(className = "org.dordetix.jent.ejb.mfg.session.jaxws.ScheduleWorkOrderByDateResponse")
    WorkOrder scheduleWorkOrder(@WebParam(name = "assemblyId") String assemblyId, @WebParam(name = "qty") int qty, @WebParam(name = "location") int location, @WebParam(name = "borrowLocation") int borrowLocation, @WebParam(name = "dueDate") Calendar dueDate);

    /**
     * For the same reason, this overload has its own operation name and wrapper classes, which
     * keep it apart from the other two scheduleWorkOrder overloads.
     */
    @WebMethod(operationName="scheduleWorkOrderBySalesId")
    @RequestWrapper(className = "org.dordetix.jent.ejb.mfg.session.jaxws.ScheduleWorkOrderBySalesId")
    @ResponseWrapper(className = "org.dordetix.jent.ejb.mfg.session.jaxws.ScheduleWorkOrderBySalesIdResponse")
    WorkOrder scheduleWorkOrder(@WebParam(name = "salesId") int salesId, @WebParam(name = "oLineId") int oLineId, @WebParam(name = "assemblyId") String assemblyId, @WebParam(name = "qty") int qty, @WebParam(name = "location") int location, @WebParam(name = "dueDate") Calendar dueDate);

    /**
     * finish the work order
     * @param wid the id of the work order to complete
     * @param location the location of the work order
     * @return true if work order completed, false otherwise
     */
    @WebMethod
    boolean completeWorkOrder(@WebParam(name = "wid") int wid, @WebParam(name = "location") int location);

    /**
     * cancel the work order
     * @param wid the id of the work order to close
     * @param location the location of the work order to close
     * @return true once the work order is cancelled
     */
    @WebMethod
    boolean cancelWorkOrder(@WebParam(name = "wid") int wid, @WebParam(name = "location") int location);

    /**
     * Find all the work orders for the given status
     * @param status the status of the work order
     * @return List of work orders with the given workstatus
     */
    @WebMethod
    List<WorkOrder> getWorkOrdersByStatus(@WebParam(name = "status") WorkOrderStatus status);

    /**
     * work order state transition
     * @param wid the id of the work order
     * @param location the location of the work order
     * @return the result of the work order update
     */
    @WebMethod
    boolean updateWorkOrder(@WebParam(name = "wid") int wid, @WebParam(name = "location") int location);

}
