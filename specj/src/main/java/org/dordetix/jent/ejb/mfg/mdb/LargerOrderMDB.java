/*
 * Consumes messages from the large order queue and reads the order fields from message properties.
 * It then drives one work order through scheduling, two updates and completion in a single
 * container transaction.
 */
package org.dordetix.jent.ejb.mfg.mdb;

import java.util.Calendar;

import javax.annotation.Resource;
import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJB;
import javax.ejb.MessageDriven;
import javax.ejb.MessageDrivenContext;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.dordetix.jent.ejb.mfg.entity.WorkOrder;
import org.dordetix.jent.ejb.mfg.session.WorkOrderSessionLocal;

@MessageDriven(
    mappedName = "jms/LargeOrderQueue",
    activationConfig = {
        @ActivationConfigProperty(
            propertyName  = "destinationType",
            propertyValue = "javax.jms.Queue"
        )
    }
)
public class LargerOrderMDB  implements MessageListener {

  @Resource
  private MessageDrivenContext messageDrivenContext;
  @EJB
  WorkOrderSessionLocal workOrderService;

  // One transaction covers all four work order calls, so a rollback undoes them together.
  @TransactionAttribute(TransactionAttributeType.REQUIRED)
  public void onMessage(Message message) {
    try {

      // extract parameters from the message
      int orderId = message.getIntProperty("orderId");
      int orderLineNumber = message.getIntProperty("orderLineNumber");
      String assemblyId = message.getStringProperty("assemblyId");
      int quantity = message.getIntProperty("quantity");
      int location = message.getIntProperty("location");
      Calendar dueDate = Calendar.getInstance();
      // dueDate arrives as epoch milliseconds in a long property, and the Calendar uses the
      // default time zone.
      dueDate.setTimeInMillis(message.getLongProperty("dueDate"));

      // schedule and complete the work order
      WorkOrder wo = workOrderService.scheduleWorkOrder(orderId, orderLineNumber, assemblyId, quantity, location, dueDate);
      // Both updates and the completion use the id and location of the order just scheduled, in
      // this fixed order.
      workOrderService.updateWorkOrder(wo.getId(), wo.getLocation());
      workOrderService.updateWorkOrder(wo.getId(), wo.getLocation());
      workOrderService.completeWorkOrder(wo.getId(), wo.getLocation());
    } catch (Exception e) {
      e.printStackTrace();
      // The exception is swallowed, so onMessage returns normally. Marking rollback-only is what
      // undoes the work, including when a property is missing or mistyped.
      messageDrivenContext.setRollbackOnly();
    }
  }

}
