/*
 * Flow-scoped JSF bean that drives a multi-step form for registering a new policy holder. A fresh
 * PolicyHolder is created when the flow starts, and the step pages fill it in. start loads four
 * step views into the ViewManager. next and previous move through those views and return the
 * outcome of the view reached. complete hands the filled-in holder to PolicyHolderWizardService
 * and ends the HTTP session whether or not that call succeeds.
 */
package org.dordetix.jent.insurance.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.flow.FlowScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.dordetix.jent.common.insurance.data.Gender;
import org.dordetix.jent.common.insurance.entity.PolicyHolder;
import org.dordetix.jent.insurance.service.PolicyHolderWizardService;
import org.dordetix.jent.insurance.viewmanager.View;
import org.dordetix.jent.insurance.viewmanager.ViewManager;

@Named("wizard")
@FlowScoped("wizard")
public class PolicyHolderWizard implements Serializable {

	@Inject
	private ViewManager viewManager;

	@Inject
	private PolicyHolderWizardService policyHolderWizardService;

	@Inject
	private FacesContext facesContext;

	private PolicyHolder policyHolder;

	/**
	 * The form offers only these two values, in this order.
	 */
	private Gender[] genders = new Gender[] { Gender.FEMALE, Gender.MALE };

	private static Logger LOGGER = Logger.getLogger(PolicyHolderWizard.class.getName());

    public PolicyHolder getPolicyHolder() {
        return policyHolder;
    }

    public void setPolicyHolder(PolicyHolder policyHolder) {
        this.policyHolder = policyHolder;
    }

	/**
	 * Each outcome carries faces-redirect=true, so every step change is a browser redirect and the
	 * URL matches the current step.
	 */
	protected List<View> prepareViews() {
		List<View> views = new ArrayList<View>();
		views.add(new View("First step", "/wizard/firstStep?faces-redirect=true"));
		views.add(new View("Second step", "/wizard/secondStep?faces-redirect=true"));
		views.add(new View("Third step", "/wizard/thirdStep?faces-redirect=true"));
		views.add(new View("Summary", "/wizard/summary?faces-redirect=true"));
		return views;
	}

	public Gender[] getGenders() {
		return genders;
	}

	public String complete() {
		try {
			policyHolderWizardService.processPolicyHolder(policyHolder);

			return "/wizard/wizardFinish?faces-redirect=true";
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Failed to create customer: ", e);
			FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR,
					"Failed to create policy holder: " + e.getMessage(), "Failed to create policy holder: " + e.getMessage()));
			// A null outcome keeps the user on the current view, where the error message is shown.
			return null;
		} finally {
			// Runs on success and on failure alike, so a failed attempt also discards the session.
			this.facesContext.getExternalContext().invalidateSession();
		}
	}

	@PostConstruct
	public void initNewInsuranceCustomer() {
		this.policyHolder = new PolicyHolder();
	}

	public String start() {
		// start must run before next, previous or getViewAt, because all of them read the views
		// set here. next marks the view it moves to as available.
		viewManager.setViews(prepareViews());
		return next();
	}

	public String getReturnBack() {
		return "/index.xhtml";
	}

	public String cancel() {
		return getReturnBack();
	}

	public String next() {
		View view = viewManager.getNextView();
		view.setAvailable(true);
		return view.getOutcome();
	}

	public String previous() {
		return viewManager.getPreviousView().getOutcome();
	}

	public String getViewAt(int index) {
		return viewManager.getViewAt(index).getOutcome();
	}

	public List<View> getViews() {
		return viewManager.getViews();
	}

	public boolean isFirst() {
		return viewManager.isFirst();
	}

	public boolean isLast() {
		return viewManager.isLast();
	}
}
