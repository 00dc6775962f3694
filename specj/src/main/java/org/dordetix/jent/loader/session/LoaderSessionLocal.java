package org.dordetix.jent.loader.session;

import javax.ejb.Local;

/**
 * Local interface for LoaderSession
 * 
 * 
 * @see LoaderService
 */
@Local
public interface LoaderSessionLocal extends LoaderService	 {
	//no methods here - see org.dordetix.jent.loader.session.LoaderService
}
