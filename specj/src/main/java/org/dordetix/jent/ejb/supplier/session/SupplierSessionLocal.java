/*
 * Local business view of the supplier session, exposing SupplierService.
 */
package org.dordetix.jent.ejb.supplier.session;

import javax.ejb.Local;

@Local
public interface SupplierSessionLocal extends SupplierService {}
