/*
 * Request-scoped JSF bean for the login form. It checks the entered password against the stored
 * hash for the email. On success it records the email in the HTTP session under
 * policyHolderSession, which the secured-page beans read to find the current policy holder. Logout
 * removes that entry and invalidates the session.
 */
package org.dordetix.jent.insurance.controller;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.enterprise.context.RequestScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpSession;
import javax.validation.constraints.NotNull;

import org.dordetix.jent.common.insurance.validator.ValidEmail;
import org.dordetix.jent.insurance.data.PolicyHolderSession;
import org.dordetix.jent.insurance.service.PasswordHash;
import org.dordetix.jent.insurance.service.PolicyHolderRegistration;

@RequestScoped
@Named("loginBean")
public class LoginBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These are Bean Validation constraints. ValidEmail's own code decides which addresses count
	 * as well-formed.
	 */
	@ValidEmail
	@NotNull
	private String email;

	@NotNull
	private String password;

	@Inject
	private Navigation navigation;

	@Inject
	private FacesContext facesContext;

	@Inject
	private PolicyHolderRegistration policyHolderRegistration;

	private static final Logger logger = Logger.getLogger(LoginBean.class.getName());

	public String doLogin() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Logging in user: " + email);
		}
		String phPassword;
		try {
			// An EJBException from the lookup is treated as an unknown email, so the login simply
			// fails instead of raising an error.
			phPassword = policyHolderRegistration.getPolicyHolderPasswordByEmail(email);
		} catch (EJBException unknownEmail) {
			phPassword = null;
		}
		// The plain password is checked against the stored hash. A null hash, which comes from an
		// unknown email, skips the check and counts as a failure.
		if (phPassword != null && PasswordHash.matches(password, phPassword)) {
			PolicyHolderSession policyHolderSession = new PolicyHolderSession();
			policyHolderSession.setEmail(email);
			facesContext.getExternalContext().getSessionMap().put("policyHolderSession", policyHolderSession);
			return navigation.redirectToWelcome();
		} else {
			// The message has no client id, so it shows as a global message. Returning the login
			// outcome without a redirect keeps the message in the same request, where the page can
			// display it.
			FacesMessage msg = new FacesMessage("Login error!", "ERROR MSG");
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			facesContext.addMessage(null, msg);
			return navigation.toLogin();
		}
	}

	public String doLogout() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(String.format("Logging out user with email [%1$s] registracion [%2$s]", email,
					policyHolderRegistration));
		}
		ExternalContext cxt = facesContext.getExternalContext();
		cxt.getSessionMap().remove("policyHolderSession");

		((HttpSession) cxt.getSession(false)).invalidate();

		FacesMessage msg = new FacesMessage("Logout success!", "INFO MSG");
		msg.setSeverity(FacesMessage.SEVERITY_INFO);
		facesContext.addMessage(null, msg);

		return navigation.redirectToLogin();
	}

	public Navigation getNavigation() {
		return navigation;
	}

	public void setNavigation(Navigation navigation) {
		this.navigation = navigation;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
