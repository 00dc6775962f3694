/*
 * View-scoped JSF bean behind the policy holder pages. It loads and caches one policy holder by
 * email and passes edits to PolicyHolderService. It also handles unregistering and holds a flag
 * that shows or hides the edit form. The save and cancel actions reset that flag through init, so
 * the form collapses afterwards.
 */
package org.dordetix.jent.insurance.controller;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.dordetix.jent.common.insurance.entity.PolicyHolder;
import org.dordetix.jent.common.insurance.entity.Vehicle;
import org.dordetix.jent.insurance.service.PolicyHolderService;
import org.dordetix.jent.insurance.service.SessionInfo;

@Named
@ViewScoped
public class PolicyHolderBean implements Serializable {
	private PolicyHolder policyHolder;

	@Inject
	private PolicyHolderService policyholderService;

	@Inject
	private Navigation navigation;

    @Inject
	SessionInfo sessionInfo;

	@Inject
	FacesContext facesContext;

	private boolean showForm;

	private static final Logger logger = Logger.getLogger(PolicyHolderBean.class.getName());

	@PostConstruct
	public void init() {
		this.showForm = false;

	}

	public PolicyHolder getPolicyHolder(final String email) {
		// Reloads only when nothing is cached or the requested email differs, so repeated page
		// calls for one email reach the service once. For example, two calls with the same email
		// load once, and a third call with another email reloads.
		if (this.policyHolder == null || !this.policyHolder.getEmail().equals(email)) {
			this.policyHolder = policyholderService.getCachedPolicyHolderByEmail(email, sessionInfo);
		}

		return policyHolder;
	}

	public PolicyHolder getPolicyHolder() {
		return policyHolder;
	}

	public Vehicle getVehicleByVin(String vin) {
		return policyholderService.getVehicleByVin(vin);
	}

	/**
	 * Requires getPolicyHolder(email) to have loaded the instance first, since it saves the cached
	 * instance.
	 */
	public void updateAction() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("update policyHolder " + policyHolder);
		}
		policyholderService.update(policyHolder);
		init();
	}

	/**
	 * On success the whole session, including the login entry, is dropped and the browser is
	 * redirected to login. On failure the user is forwarded to the welcome page with the session
	 * intact.
	 */
	public String unregister(final String email) {
		final boolean success = policyholderService.deletePolicyHolderByEmail(email);
		if (success) {
			facesContext.getExternalContext().invalidateSession();
		}
		return success ? navigation.redirectToLogin() : navigation.toWelcome();
	}

	public String cancel() {
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("cancel pressed! ");
		}
		init();
		return navigation.toWelcome();
	}

	public boolean getShowForm() {
		return this.showForm;
	}

	public void setShowForm(boolean showForm) {
		this.showForm = showForm;
	}

	/**
	 * Toggles the value of display variable for collapsing and displaying form
	 */
	public void toggleForm() {
		// Flips the flag, so each call alternates between showing and hiding the form.
		if (showForm)
			showForm = false;
		else
			showForm = true;
	}
}
