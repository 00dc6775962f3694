/*
 * Remote EJB view of the manufacturing audit service, adding no methods.
 */
package org.dordetix.jent.ejb.mfg.session;

import javax.ejb.Remote;

@Remote
public interface MfgAuditSessionRemote extends MfgAuditService {


}
