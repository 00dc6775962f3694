/*
 * Sends work order messages over JMS, opening a connection, session and sender for each call and
 * closing them in finally. Requisitions go to the buyer queue as an ObjectMessage carrying the
 * demand list. Fulfilment notices go to the fulfil order queue as text, with the order and line
 * ids also set as properties. JMS failures surface as RuntimeException.
 */
package org.dordetix.jent.ejb.mfg.session;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.ejb.mfg.entity.ComponentDemand;
import org.dordetix.jent.ejb.mfg.entity.WorkOrder;

@Stateless
public class MessageSenderSession  implements MessageSenderSessionLocal {

  @Resource(mappedName = "jms/BuyerQueueConnectionFactory")
  protected QueueConnectionFactory buyerQueueConnFactory;

  @Resource(mappedName = "jms/FulfillOrderQueueConnectionFactory")
  protected QueueConnectionFactory fulfillOrderQueueConnFactory;

  @Resource(mappedName = "jms/BuyerQueue")
  protected Queue buyerQueue;

  @Resource(mappedName = "jms/FulfillOrderQueue")
  protected Queue fulfillQueue;

  @Override
  public void sendRequisitionToBuyer(int siteID, WorkOrder workOrder, List<ComponentDemand> componentsToPurchase) {
    // Nothing to buy means no message is sent and no connection is opened.
    if (componentsToPurchase == null || componentsToPurchase.isEmpty()) return;

    QueueConnection con = null;
    QueueSession session = null;
    QueueSender sender = null;

    try {
      con = buyerQueueConnFactory.createQueueConnection();
      // A transacted session is requested, so the acknowledge mode argument is ignored.
      session = con.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
      sender = session.createSender(buyerQueue);

      ObjectMessage message = session.createObjectMessage();
      message.setIntProperty("siteID", siteID);
      message.setIntProperty("woID", workOrder.getId());
      message.setLongProperty("publishTime", System.currentTimeMillis());
      // The list must be a Serializable implementation such as ArrayList, or this cast throws
      // ClassCastException.
      message.setObject((Serializable) componentsToPurchase);

      sender.send(message);

    } catch (JMSException ex) {
      // A runtime exception from an EJB method is a system exception, so the container rolls back
      // the caller's transaction.
      throw new RuntimeException(ex);
    } finally {
      // Runs on every path; any of the three not yet created is still null here.
      Utils.close(sender, session, con);
    }
  }

  @Override
  public void sendOrderFulfilledMessage(WorkOrder workOrder) {

    QueueConnection con = null;
    QueueSession session = null;
    QueueSender sender = null;

    try {
      con = fulfillOrderQueueConnFactory.createQueueConnection();
      session = con.createQueueSession(true,
          Session.AUTO_ACKNOWLEDGE);
      sender = session.createSender(fulfillQueue);

      TextMessage message = session.createTextMessage();
      // Consumers can read or select on orderId and oLineId without parsing the text.
      message.setIntProperty("orderId", workOrder.getSalesId());
      message.setIntProperty("oLineId", workOrder.getOrderLineId());
      message.setLongProperty("publishTime", System.currentTimeMillis());
      message.setText("LargeOrderCompleted: orderID=" + workOrder.getSalesId() + ", oLineId=" + workOrder.getOrderLineId());

      sender.send(message);

    } catch (JMSException ex) {
      throw new RuntimeException(ex);
    } finally {
      Utils.close(sender, session, con);
    }
  }

}
