/*
 * View-scoped JSF bean that tracks which of the logged-in policy holder's vehicles is selected,
 * and exposes that vehicle's insurance to the page. On creation it loads the policy holder for the
 * email that the login step stored in the session. The page then sets a VIN, which picks the
 * matching vehicle from that holder's list.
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
import org.dordetix.jent.common.insurance.entity.VehicleInsurance;
import org.dordetix.jent.insurance.data.PolicyHolderSession;
import org.dordetix.jent.insurance.service.PolicyHolderService;
import org.dordetix.jent.insurance.service.SessionInfo;

@ViewScoped
@Named("insuranceBean")
public class InsuranceBean implements Serializable {

	@Inject
	private PolicyHolderService policyHolderService;
	private PolicyHolder policyHolder;
	private Vehicle vehicle;
	private static final Logger logger = Logger.getLogger(InsuranceBean.class.getName());

	@Inject
	private SessionInfo sessionInfo;

	@PostConstruct
	public void init() {
		// Requires a prior login: LoginBean.doLogin stores the PolicyHolderSession under this key.
		PolicyHolderSession session = (PolicyHolderSession) FacesContext.getCurrentInstance().getExternalContext()
				.getSessionMap().get("policyHolderSession");
		policyHolder = policyHolderService.getCachedPolicyHolderByEmail(session.getEmail(), sessionInfo);
	}

	public String getSelectedVin() {
		if (vehicle != null)
			return vehicle.getVin();
		return null;
	}

	public void setSelectedVin(String vin) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("setting vin: " + vin);
		}
		// A null or empty VIN is ignored, and the current selection stays unchanged.
		if (vin != null && vin.length() > 0)
			setInsurance(vin);
	}

	public void setInsurance(String vin) {
		// The match ignores case and stops at the first hit. If no vehicle matches, the previous
		// selection stays.
		for (Vehicle vehicle : policyHolder.getVehicles()) {
			if (vehicle.getVin().equalsIgnoreCase(vin)) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Selecting vehicle and insurance: " + vehicle);
				}
				setVehicle(vehicle);
				return;
			}
		}
	}

	public VehicleInsurance getVehicleInsurance() {
		if (vehicle != null)
			return vehicle.getInsurance();
		return null;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	/**
	 * True only when a vehicle is selected and that vehicle already has an insurance attached.
	 */
	public boolean hasSelectedInsurance() {
		return (vehicle != null) && (vehicle.getInsurance() != null);
	}
}
