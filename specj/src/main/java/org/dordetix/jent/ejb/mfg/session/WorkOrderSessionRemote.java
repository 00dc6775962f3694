/*
 * Exposes the WorkOrderService operations to remote EJB clients, adding no members.
 */
package org.dordetix.jent.ejb.mfg.session;

import javax.ejb.Remote;

@Remote
public interface WorkOrderSessionRemote extends WorkOrderService {

}
