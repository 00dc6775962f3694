/*
 * Handles each buyer-queue message inside a container transaction. It reads the site id and the
 * component demand list, asks the supplier session to build purchase orders, and sends any it gets
 * back as one object message on the purchase order queue. Any failure is printed and marks the
 * transaction for rollback, which undoes the message receipt and the session's work together.
 */
package org.dordetix.jent.ejb.supplier.mdb;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJB;
import javax.ejb.MessageDriven;
import javax.ejb.MessageDrivenContext;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.ejb.mfg.entity.ComponentDemand;
import org.dordetix.jent.ejb.supplier.entity.PurchaseOrder;
import org.dordetix.jent.ejb.supplier.session.SupplierSessionLocal;

/**
 * Receives component demands for a site, has the supplier session
 * create purchase orders for them and forwards those orders to the
 * purchase order queue.
 */
@MessageDriven(
    mappedName = "jms/BuyerQueue",
    activationConfig = {
        @ActivationConfigProperty(
            propertyName="destinationType", 
            propertyValue="javax.jms.Queue")
    })
public class BuyerMDB implements MessageListener {
  @Resource
  private MessageDrivenContext messageDrivenContext;
  @EJB
  private SupplierSessionLocal supplierSession;
  @Resource(mappedName = "jms/PurchaseQueueConnectionFactory")
  protected QueueConnectionFactory queueConnFactory;
  @Resource(mappedName = "jms/PurchaseOrderQueue")
  protected Queue purchaseOrderQueue;

  /**
   * default constructor
   */
  public BuyerMDB() {
  }

  @TransactionAttribute(TransactionAttributeType.REQUIRED)
  public void onMessage(Message message) {
    try {
      // The site arrives as an int message property and the demands as the serialized body; a
      // message that is not an object message fails the cast and ends in rollback.
      int siteID = message.getIntProperty("siteID");
      List<ComponentDemand> componentsToPurchase =
          (List<ComponentDemand>) ((ObjectMessage) message).getObject();

      ArrayList<PurchaseOrder> purchOrds =
          supplierSession.purchase(siteID, componentsToPurchase);
      // Nothing is sent when the session returns null or an empty list.
      if (purchOrds != null && purchOrds.size() > 0) {
        QueueConnection con = null;
        QueueSession session = null;
        QueueSender sender = null;
        try {
          con = queueConnFactory.createQueueConnection();
          session = con.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
          sender = session.createSender(purchaseOrderQueue);
          ObjectMessage purchaseOrderMessage = session.createObjectMessage();
          purchaseOrderMessage.setObject(purchOrds);
          sender.send(purchaseOrderMessage);
        } catch (JMSException ex) {
          // Wrapped so the outer catch treats it like any other failure and rolls back.
          throw new RuntimeException(ex);
        } finally {
          // Runs after success or failure, and any of the three may still be null if creation
          // stopped early.
          Utils.close(sender, session, con);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      messageDrivenContext.setRollbackOnly();
    }
  }
}
