/*
 * Consumes delivery messages from the receive queue and passes each DeliveryInfo's part, quantity
 * and location to the manufacturing session's deliver.
 */
package org.dordetix.jent.ejb.mfg.mdb;

import javax.annotation.Resource;
import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJB;
import javax.ejb.MessageDriven;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.dordetix.jent.common.util.DeliveryInfo;
import org.dordetix.jent.ejb.mfg.session.MfgSessionLocal;

@MessageDriven(
    mappedName ="jms/ReceiveQueue",
    activationConfig = {
        @ActivationConfigProperty(
            propertyName  = "destinationType",
            propertyValue = "javax.jms.Queue"
        )
    }
)
public class ReceiveMDB implements MessageListener {

  @Resource
  private MessageDrivenContext messageDrivenContext;
  @EJB
  MfgSessionLocal mfgSession;

  public void onMessage(Message message) {
    try {
      // A message that is not an ObjectMessage, or a payload that is not a DeliveryInfo, throws
      // ClassCastException and lands in the catch.
      DeliveryInfo delivery = (DeliveryInfo) ((ObjectMessage)message).getObject();
      mfgSession.deliver(delivery.partID, delivery.quantity, delivery.location);
    } catch (Exception e) {
      e.printStackTrace();
      // With no attribute the container default REQUIRED applies, so this rolls back the delivery.
      messageDrivenContext.setRollbackOnly();
    }
  }

}
