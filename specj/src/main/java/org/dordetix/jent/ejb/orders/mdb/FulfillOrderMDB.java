package org.dordetix.jent.ejb.orders.mdb;

import javax.annotation.Resource;
import javax.ejb.ActivationConfigProperty;
import javax.ejb.MessageDriven;
import javax.ejb.MessageDrivenContext;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.ejb.orders.entity.Order;
import org.dordetix.jent.ejb.orders.entity.OrderLine;
import org.dordetix.jent.ejb.orders.entity.OrderLinePK;
import org.dordetix.jent.ejb.orders.entity.OrderStatus;

/**
 * Receives from the factory that the work order of a large order line is complete: the line has
 * shipped, and so has its order once no line waits for the factory.
 */
@MessageDriven(
    mappedName = "jms/FulfillOrderQueue",
    activationConfig = {
        @ActivationConfigProperty(
            propertyName  = "destinationType",
            propertyValue = "javax.jms.Queue"
        )
    }
)
public class FulfillOrderMDB implements MessageListener {

    @Resource
    private MessageDrivenContext messageDrivenContext;

    @PersistenceContext(unitName = "Order")
    private EntityManager em;

    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void onMessage(Message message) {
        try {
            int orderId = message.getIntProperty("orderId");
            int orderLineId = message.getIntProperty("oLineId");
            // The key takes the line number first, then the order id.
            OrderLine line = em.find(OrderLine.class, new OrderLinePK(orderLineId, orderId));
            if (line == null) {
                return; // the order has been cancelled
            }
            line.setStatus(OrderStatus.SHIPPED);
            Order order = line.getOrder();
            // lines of one order ship at nearly the same time: of two that overlap, one rolls back and comes again
            em.lock(order, LockModeType.OPTIMISTIC_FORCE_INCREMENT);
            // The forced version increment makes two lines of the same order conflict at commit.
            // Without it, each transaction could see the other line still pending, and the order
            // would never ship. Only lines pending manufacture hold the order back; deferred lines
            // do not.
            for (OrderLine other : order.getOrderLines()) {
                if (other.getStatus() == OrderStatus.PENDING_MANUFACTURE) {
                    return;
                }
            }
            order.setStatus(OrderStatus.SHIPPED);
        } catch (JMSException e) {
            e.printStackTrace();
            // The rollback makes the message come again.
            messageDrivenContext.setRollbackOnly();
        }
    }
}
