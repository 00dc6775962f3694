/*
 * Exposes the MfgService operations to remote EJB clients, adding no members.
 */
package org.dordetix.jent.ejb.mfg.session;

import javax.ejb.Remote;

@Remote
public interface MfgSessionRemote extends MfgService {

}
