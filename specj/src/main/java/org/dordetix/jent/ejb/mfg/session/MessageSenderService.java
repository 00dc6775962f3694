/*
 * Outbound messaging for work orders: a purchase requisition to the buyer and a notice that an
 * order line is fulfilled.
 */
package org.dordetix.jent.ejb.mfg.session;

import java.util.List;

import org.dordetix.jent.ejb.mfg.entity.ComponentDemand;
import org.dordetix.jent.ejb.mfg.entity.WorkOrder;

public interface MessageSenderService {

  void sendRequisitionToBuyer(int siteID, WorkOrder workOrder, List<ComponentDemand> componentsToPurchase);

  void sendOrderFulfilledMessage(WorkOrder workOrder);

}
