/*
 * Session-scoped CDI bean, named sessionInfoBean, whose state all comes from AbstractSessionInfo.
 */
package org.dordetix.jent.insurance.service;

import javax.enterprise.context.SessionScoped;
import javax.inject.Named;

@SessionScoped
@Named("sessionInfoBean")
public class SessionInfo extends AbstractSessionInfo {

	private static final long serialVersionUID = -553786073009223220L;
}
