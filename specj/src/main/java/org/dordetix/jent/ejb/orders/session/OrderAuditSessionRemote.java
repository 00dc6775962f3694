/*
 * Remote view of the audit service; declares no methods of its own.
 */
package org.dordetix.jent.ejb.orders.session;

import javax.ejb.Remote;

@Remote
public interface OrderAuditSessionRemote extends OrderAuditService {
	
}
