/*
 * Local EJB view of the manufacturing service, adding no methods.
 */
package org.dordetix.jent.ejb.mfg.session;

import javax.ejb.Local;

@Local
public interface MfgSessionLocal extends MfgService {
}
