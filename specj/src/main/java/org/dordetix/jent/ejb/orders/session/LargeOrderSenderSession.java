/*
 * Turns each order line into one JMS message on the large order queue. Each message has no body
 * and carries as properties the order id, line number, item id as assembly id, quantity, location
 * and due date. Each call opens its own connection, session and sender, and the finally block
 * closes them whether or not sending succeeded.
 */
package org.dordetix.jent.ejb.orders.session;

import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.ejb.orders.entity.OrderLine;

/**
 * Sends the lines of an order that are too large for the dealers' stock to the factory, one
 * message a line, on the large order queue.
 */
@Stateless
public class LargeOrderSenderSession implements LargeOrderSenderSessionLocal, LargeOrderSenderSessionRemote {

    @Resource(mappedName = "jms/LargeOrderQueueConnectionFactory")
    protected QueueConnectionFactory queueConnFactory;

    @Resource(mappedName = "jms/LargeOrderQueue")
    protected Queue queue;

    public void sendOrdersToManufacturing(List<OrderLine> orders, int location) {
        QueueConnection con = null;
        QueueSession session = null;
        QueueSender sender = null;
        try {
            con = queueConnFactory.createQueueConnection();
            // The first argument asks for a transacted session, in which the acknowledge mode
            // argument is ignored.
            session = con.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
            sender = session.createSender(queue);
            for (OrderLine line : orders) {
                Message message = session.createMessage();
                message.setIntProperty("orderId", line.getOrderId());
                message.setIntProperty("orderLineNumber", line.getId());
                message.setStringProperty("assemblyId", line.getItem().getId());
                message.setIntProperty("quantity", line.getQuantity());
                message.setIntProperty("location", location);
                // The due date is sent as epoch milliseconds, so every line needs a ship date.
                message.setLongProperty("dueDate", line.getShipDate().getTimeInMillis());
                sender.send(message);
            }
        } catch (JMSException ex) {
            // A runtime exception from a bean method makes the container roll back the calling
            // transaction.
            throw new RuntimeException(ex);
        } finally {
            Utils.close(sender, session, con);
        }
    }
}
