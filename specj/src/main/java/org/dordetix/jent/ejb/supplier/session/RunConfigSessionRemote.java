/*
 * Remote EJB view of RunConfigService; it adds no methods.
 */
package org.dordetix.jent.ejb.supplier.session;

import javax.ejb.Remote;

@Remote
public interface RunConfigSessionRemote extends RunConfigService {

}
