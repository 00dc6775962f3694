/*
 * Local EJB view of SupplierAuditService; it adds no methods.
 */
package org.dordetix.jent.ejb.supplier.session;

import javax.ejb.Local;

@Local
public interface SupplierAuditSessionLocal extends SupplierAuditService {

}
