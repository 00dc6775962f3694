/*
 * Drives a view-scoped quote flow in three steps: choose one of the signed-in policy holder's
 * vehicles, build a list of coverage rows, then request and show quotes. The holder is loaded in
 * init from the e-mail in the session's "policyHolderSession" entry. A private status value moves
 * from SELECT_VEHICLES to VEHICLE_SELECTED (setCurrentVehicle or selectVehicle) to VIEW_QUOTES
 * (getQuote), and the getDisplay* flags let the page show one step at a time. getQuote packs the
 * holder, the chosen vehicle and the coverage rows into a PolicyHolderData for the agents service,
 * and acceptQuote saves a chosen quote to the holder.
 */
package org.dordetix.jent.insurance.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.dordetix.jent.common.insurance.data.PolicyHolderData;
import org.dordetix.jent.common.insurance.data.Quote;
import org.dordetix.jent.common.insurance.entity.Coverage;
import org.dordetix.jent.common.insurance.entity.PolicyCoverage;
import org.dordetix.jent.common.insurance.entity.PolicyHolder;
import org.dordetix.jent.common.insurance.entity.Vehicle;
import org.dordetix.jent.insurance.data.PolicyHolderSession;
import org.dordetix.jent.insurance.service.InsuranceAgentsService;
import org.dordetix.jent.insurance.service.PolicyHolderService;
import org.dordetix.jent.insurance.service.SessionInfo;

@ViewScoped
@Named("quoteBean")
public class QuoteBean implements Serializable {

    /**
     * Filled by getQuote from the agents service and emptied again in destroy.
     */
    private List<Quote> quotes = new ArrayList<Quote>();

    @Inject
    private PolicyHolderService policyholderService;

    @Inject
    private Navigation navigation;

    @Inject
    InsuranceAgentsService insuranceAgentsService;

    @Inject
    SessionInfo sessionInfo;

    private Vehicle selectedVehicle;

    private String selectedVin;

    private List<PolicyCoverage> selectedCoverages = new ArrayList<PolicyCoverage>();

    private List<Vehicle> vehicles;
    private PolicyHolder policyHolder;
    /**
     * Every bean starts on the vehicle list, and setDisplayAllVehicles returns it to this state.
     */
    private QuoteBeanStatus status = QuoteBeanStatus.SELECT_VEHICLES;

    /**
     * The coverage types a row can use; its length, 7, also caps how many rows newSelectedCoverage
     * will add.
     */
    private Coverage[] coverages = { Coverage.BODILY_INJURY_LIABILITY, Coverage.COLLISION,
            Coverage.COMPREHENSIVE, Coverage.MEDICAL_PAYMENTS, Coverage.UNINSURED_MOTORIST, Coverage.RENTAL,
            Coverage.TOWING };

    private static final Logger logger = Logger
            .getLogger(QuoteBean.class.getName());

    @PostConstruct
    public void init() {
        // The session attribute must already be present; without it the cast yields null and
        // getEmail fails before any holder is loaded.
        PolicyHolderSession session = (PolicyHolderSession) FacesContext
                .getCurrentInstance().getExternalContext()
                .getSessionMap().get("policyHolderSession");

        policyHolder = policyholderService.getCachedPolicyHolderByEmail(
                session.getEmail(), sessionInfo);
    }

    public List<Quote> getQuotes() {
        return quotes;
    }

    @PreDestroy
    public void destroy() {
        if (logger.isLoggable(Level.FINE)) {
            logger
                    .fine("This bean is being destroyed. Clearing the associated fields on the Bean.");
        }
        policyHolder = null;
        vehicles = null;
        selectedCoverages = null;
        selectedVin = null;
        selectedVehicle = null;
        quotes.clear();
    }

    public void setQuotes(List<Quote> quotes) {
        this.quotes = quotes;
    }

    /**
     * Loads the vehicles once and then returns the cached list. It also replaces the holder loaded
     * in init with the one found for the given e-mail.
     */
    public List<Vehicle> getVehicles(String email) {
        if (vehicles == null) {
            policyHolder = policyholderService.getCachedPolicyHolderByEmail(
                    email, sessionInfo);

            // An unknown e-mail gives a fresh empty list that is not cached, so the next call
            // queries the service again.
            if (policyHolder == null) {
                return new ArrayList<Vehicle>();
            }

            vehicles = policyHolder.getVehicles();
        }
        return vehicles;

    }

    /**
     * Matches the VIN without regard to case against the holder's own vehicle list. If no vehicle
     * matches, both the selection and the status stay unchanged.
     */
    public void setCurrentVehicle(String vin) {
        for (Vehicle vehicle : policyHolder.getVehicles()) {
            if (vehicle.getVin().equalsIgnoreCase(vin)) {
                setSelectedVehicle(vehicle);
                status = QuoteBeanStatus.VEHICLE_SELECTED;
                return;
            }
        }
    }

    public boolean getDisplayAllVehicles() {
        return status == QuoteBeanStatus.SELECT_VEHICLES;
    }

    public void setDisplayAllVehicles() {
        status = QuoteBeanStatus.SELECT_VEHICLES;
    }

    /**
     * Null or empty input is ignored, so the previous VIN and vehicle stay selected.
     */
    public void setSelectedVin(String vin) {
        if (vin != null && vin.length() > 0) {
            this.selectedVin = vin;
            setCurrentVehicle(vin);
        }
    }

    public String getSelectedVin() {
        return selectedVin;
    }

    public Vehicle getVehicle(String vin) {
        return getVehicleByVin(vin);
    }

    /**
     * Unlike setCurrentVehicle, this lookup is case-sensitive and searches the list cached by
     * getVehicles, not the holder's list.
     */
    private Vehicle getVehicleByVin(String vin) {
        for (Vehicle v : vehicles) {
            if (v.getVin().equals(vin)) {
                return v;
            }
        }
        return null;
    }

    public void selectVehicle(Vehicle vehicle) {
        setSelectedVehicle(vehicle);
        status = QuoteBeanStatus.VEHICLE_SELECTED;
    }

    public Coverage[] getCoverages() {
        return coverages;
    }

    public boolean getDisplaySelectedVehicle() {
        return status == QuoteBeanStatus.VEHICLE_SELECTED;
    }

    public Vehicle getSelectedVehicle() {
        return selectedVehicle;
    }

    public void setSelectedVehicle(Vehicle selectedVehicle) {
        this.selectedVehicle = selectedVehicle;
    }

    public List<PolicyCoverage> getSelectedCoverages() {
        return selectedCoverages;
    }

    public void setSelectedCoverages(List<PolicyCoverage> selectedCoverages) {
        this.selectedCoverages = selectedCoverages;
    }

    /**
     * Adds a blank row only while fewer rows than coverage types exist; with 7 rows already
     * present, nothing is added.
     */
    public void newSelectedCoverage() {
        if (getCoverages().length > selectedCoverages.size()) {
            selectedCoverages.add(new PolicyCoverage());
        }
    }

    /**
     * True once the row count reaches the number of coverage types, matching the limit in
     * newSelectedCoverage.
     */
    public boolean disableAddCoverage() {
        return selectedCoverages != null
                && getCoverages().length <= selectedCoverages.size();
    }

    /**
     * True only when no rows are left, which is also the case where removeLastSelectedCoverage has
     * nothing it can remove.
     */
    public boolean disableRemoveCoverage() {
        return selectedCoverages != null && selectedCoverages.size() < 1;
    }

    public void removeSelectedCoverage(PolicyCoverage coverage) {
        selectedCoverages.remove(coverage);
    }

    public void removeLastSelectedCoverage() {
        selectedCoverages.remove(selectedCoverages.size() - 1);
    }

    public void addSelectedCoverage(PolicyCoverage policyCoverage) {
        selectedCoverages.add(policyCoverage);
    }

    public boolean getDisplayQuotes() {
        return status == QuoteBeanStatus.VIEW_QUOTES;
    }

    public void getQuote() {
        // Example: rows COLLISION, TOWING, COLLISION are rejected here, and no quote is requested.
        if (hasDupeCoverages()) {
            FacesContext facesContext = FacesContext.getCurrentInstance();
            FacesMessage msg = new FacesMessage(
                    "Not allowed to specify the same coverage multiple times.",
                    "INFO MSG");
            msg.setSeverity(FacesMessage.SEVERITY_ERROR);
            facesContext.addMessage(null, msg);
            // Skips the remaining lifecycle phases so the page is redrawn at once with the error,
            // keeping the rows and the status as they were.
            facesContext.renderResponse();
        } else {
            // The data is built before the rows are reset, so the request carries the user's
            // chosen coverages.
            PolicyHolderData policyHolderData = createPolicyHolderData();
            quotes = insuranceAgentsService.getQuotes(policyHolderData);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("getting quotes for: " + policyHolderData);
                logger.fine("got quotes: " + quotes);
            }
            // A new list is assigned instead of clearing the old one, so the list object handed to
            // PolicyHolderData is not emptied.
            selectedCoverages = new ArrayList<PolicyCoverage>();
            status = QuoteBeanStatus.VIEW_QUOTES;
        }
    }

    private boolean hasDupeCoverages() {
        // Fewer than two rows cannot clash. Beyond that, a coverage whose HashSet add returns
        // false was already seen in an earlier row.
        if (selectedCoverages.size() > 1) {
            Set<Coverage> dupes = new HashSet<Coverage>(selectedCoverages
                    .size());
            for (PolicyCoverage pc : selectedCoverages) {
                if (!dupes.add(pc.getCoverage())) {
                    return true;
                }
            }
        }
        return false;
    }

    public String acceptQuote(Quote quote) {
        // Saves only when both a holder and a quote exist, but it navigates to the welcome page in
        // every case.
        if (policyHolder != null && quote != null) {
            policyholderService.addQuoteToPolicyHolder(policyHolder.getEmail(), quote, sessionInfo);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("updated policyholder: " + policyHolder);
            }
        }

        return navigation.toWelcome();
    }

    private PolicyHolderData createPolicyHolderData() {
        // Needs a loaded holder; the vehicle and coverage rows are passed through as they stand.
        return new PolicyHolderData(policyHolder.getId(), policyHolder.getGender(),
                policyHolder.getBirthDate(), policyHolder.getMovingViolations(),
                policyHolder.getClaims(), policyHolder.getAccidents(),
                selectedVehicle, selectedCoverages, 1
        );
    }

    /**
     * The steps of the quote flow, kept as a private field and read by the getDisplay* flags.
     */
    private enum QuoteBeanStatus {
        SELECT_VEHICLES, VEHICLE_SELECTED, VIEW_QUOTES
    }
}
