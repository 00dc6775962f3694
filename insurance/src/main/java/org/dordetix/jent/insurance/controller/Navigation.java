/*
 * Central table of the JSF navigation outcomes returned by the other beans' action methods. Plain
 * outcomes are resolved by forwarding within the same request. The redirect methods append
 * faces-redirect=true, so the browser receives a redirect and shows the new page's URL.
 */
package org.dordetix.jent.insurance.controller;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

@RequestScoped
@Named("navigation")
public class Navigation implements Serializable {

	private static final Logger logger = Logger.getLogger(Navigation.class.getName());

	public String toHome() {
		return "/index.xhtml";
	}

	public String toLogin() {
		return "/login.xhtml";
	}

	public String redirectToLogin() {
		return "/login.xhtml?faces-redirect=true";
	}

	public String toInfo() {
		return "/info.xhtml";
	}

	public String redirectToInfo() {
		return "/info.xhtml?faces-redirect=true";
	}

	public String toWelcome() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Going to welcome page..");
		}
		return "/secured/welcome.xhtml";
	}

	public String redirectToWelcome() {
		return "/secured/welcome.xhtml?faces-redirect=true";
	}

	public String updatePolicyHolder() {
		return "/secured/policyHolder.xhtml";
	}

	public String toUnregister() {
		return "/secured/unregister.xhtml";
	}

	public String toQuote() {
		return "/secured/quote.xhtml";
	}

	public String toQuoteSelection() {
		return "/secured/quoteSelection.xhtml";
	}

	public String toVehicle() {
		return "/secured/vehicles.xhtml";
	}

	/**
	 * Redirect variant of toVehicle; redirectedAddVehicle pairs with addVehicle in the same way.
	 */
	public String redirectedToVehicle() {
		return "/secured/vehicles.xhtml?faces-redirect=true";
	}

	public String addVehicle() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Going to Add Vehicle page..");
		}
		return "/secured/addvehicle.xhtml";
	}

	public String redirectedAddVehicle() {
		return "/secured/addvehicle.xhtml?faces-redirect=true";
	}
}
