/*
 * Backs a vehicle form that adds, edits, deletes or cancels a policy holder's vehicle, with each
 * completed action ending on the welcome page. The bound Vehicle carries a VehicleDescription
 * whose make and other fields the page fills from lookup lists fetched lazily from
 * PolicyVehicleService and cached on the bean. Adding first searches for matching descriptions.
 * With none, a message is shown; with several, descriptionList is set so the user can pick one
 * through selectVehicleAction; with exactly one, the vehicle is stored. initNewVehicle runs at
 * construction and after every finished action to start a blank vehicle and drop the cached lists.
 */
package org.dordetix.jent.insurance.controller;

import java.io.Serializable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.dordetix.jent.common.insurance.entity.Vehicle;
import org.dordetix.jent.common.vehicle.entity.VehicleDescription;
import org.dordetix.jent.insurance.ProviderNotFoundException;
import org.dordetix.jent.insurance.service.PolicyHolderRegistration;
import org.dordetix.jent.insurance.service.PolicyVehicleService;

@Named("vehicleBean")
@ViewScoped
public class VehicleBean implements Serializable {

    @Inject
    PolicyVehicleService vehicleService;

    @Inject
    PolicyHolderRegistration policyHolderRegistration;

    @Inject
    private Navigation navigation;

    private static final Logger logger = Logger.getLogger(
            VehicleBean.class.getName());
    private static final long serialVersionUID = 1L;
    private String vin;
    private Vehicle vehicle;
    private List<String> modelList;
    private List<String> makeList;
    private List<Integer> yearsList;
    private List<String> drivetrainList;
    private List<String> transmissionList;
    private List<String> vClassList;
    private List<VehicleDescription> descriptionList;

    private boolean showForm;

    public boolean getShowForm() {
        return this.showForm;
    }

    /**
     * Flips the form's visibility; initNewVehicle hides it again after each finished action.
     */
    public void toggleForm(){
        if(this.showForm) {
            this.showForm = false;
        } else {
            this.showForm = true;
        }
    }

    public void setShowForm(boolean showForm) {
        this.showForm = showForm;
    }

    /**
     * Property method vehicle.
     *
     * @return Vehicle - value of vehicle
     */
    public Vehicle getVehicle() {
        return vehicle;
    }

    /**
     * Property method vehicle.
     *
     * @param vehicle :- value of the vehicle to set
     */
    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * Returns null in every branch that keeps the user on the current view.
     */
    public String add(String email) throws ProviderNotFoundException {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Adding vehicle for: " + email +
                    ", vehicle info: " + vehicle);
        }

        List<VehicleDescription> list =
                vehicleService.search(vehicle.getDescription());

        // Cleared first so that a choice list left over from an earlier search is not shown when
        // this search finds no match or a single match.
        descriptionList = null;

        // A null result is reported as an error and an empty result as information. For example,
        // an empty list gives the "No vehicles were found" message at INFO severity.
        if (list == null || (list != null && list.isEmpty())) {
            FacesContext facesContext = FacesContext.getCurrentInstance();

            String message = list == null ?
                    "Error occurred trying to get matching vehicle descriptor." :
                    "No vehicles were found that fit the criteria provided.";

            FacesMessage msg = new FacesMessage(message, "INFO MSG");

            msg.setSeverity(list == null ? FacesMessage.SEVERITY_ERROR :
                    FacesMessage.SEVERITY_INFO);
            facesContext.addMessage(null, msg);
            facesContext.renderResponse();
            return null;
        } else {
            // Several matches are handed back for the user to choose from, and nothing is saved
            // yet.
            if (list.size() > 1) {
                descriptionList = list;
                return null;
            } else {
                // A single match replaces the partly filled description with the full stored one
                // before saving.
                vehicle.setDescription(list.get(0));
            }

        }

        vehicleService.addVehicle(email, vehicle);
        initNewVehicle();
        return navigation.toWelcome();
    }

    public String deleteAction() {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("deleting vehicle " + vehicle);
        }

        vehicleService.deleteVehicle(vehicle);
        initNewVehicle();
        return navigation.toWelcome();

    }

    public String updateAction() {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("update vehicle " + vehicle);
        }

        vehicleService.updateVehicle(vehicle);
        initNewVehicle();
        return navigation.toWelcome();
    }

    public String cancel() {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("cancel pressed! ");
        }
        initNewVehicle();
        return navigation.toWelcome();
    }

    /**
     * Also called after add, update, delete, cancel and selection. It replaces the vehicle with a
     * blank one and nulls every cached list so the getters fetch them again; the vin field is left
     * as it was.
     */
    @PostConstruct
    public void initNewVehicle() {

        VehicleDescription description = new VehicleDescription();
        vehicle = new Vehicle();
        vehicle.setDescription(description);
        descriptionList = null;
        modelList = null;
        makeList = null;
        yearsList = null;
        drivetrainList = null;
        transmissionList = null;
        vClassList = null;
        showForm = false;
    }

    public List<String> getMakeValue() {
        if (makeList == null) {
            makeList = vehicleService.getMakes();
        }
        return makeList;
    }

    /**
     * AJAX listener that reloads the models for the make currently bound on the description.
     */
    public void updateModels(AjaxBehaviorEvent event) {
        if (logger.isLoggable(Level.FINER)) {
            logger.finer("updating models for " +
                    vehicle.getDescription().getMake());
        }
        modelList = vehicleService.getModels(
                vehicle.getDescription().getMake());
    }


    /**
     * Not loaded lazily: this stays null until updateModels has run for a chosen make.
     */
    public List<String> getModelValue() {

        return modelList;
    }

    public List<Integer> getYearValue() {
        if (yearsList == null) {
            yearsList = vehicleService.getYears();
        }
        return yearsList;
    }


    /**
     * "Any" is put at the front only on the first fetch, so it appears once. This needs the
     * service to return a modifiable list.
     */
    public List<String> getDrivetrainValue() {
        if (drivetrainList == null) {
            drivetrainList = vehicleService.getDrivetrain();
            if (drivetrainList != null) {
                drivetrainList.add(0, "Any");
            }
        }
        return drivetrainList;
    }

    public List<String> getTransmissionValue() {
        if (transmissionList == null) {
            transmissionList = vehicleService.getTransmissions();
            if (transmissionList != null) {
                transmissionList.add(0, "Any");
            }
        }
        return transmissionList;
    }


    public List<String> getVclassValue() {
        if (vClassList == null) {
            vClassList = vehicleService.getVClass();
            if (vClassList != null) {
                vClassList.add(0, "Any");
            }
        }
        return vClassList;

    }

    public List<VehicleDescription> getDescriptionList() {
        return this.descriptionList;
    }

    /**
     * Completes an add after the user picks one of several matches in descriptionList, storing
     * that description without searching again.
     */
    public String selectVehicleAction(String email,
                                      VehicleDescription description) throws ProviderNotFoundException {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("selectVehicleAction - Adding vehicle for: " + email +
                    ", vehicle info: " + vehicle);
        }
        vehicle.setDescription(description);
        vehicleService.addVehicle(email, vehicle);
        initNewVehicle();
        return navigation.toWelcome();
    }

    /**
     * Property method vin.
     *
     * @param vin :- value of the vin to set
     */
    public void setVin(String vin) {
        // Null or empty values are ignored, so an earlier VIN is kept.
        if (vin != null && vin.length() > 0) {
            this.vin = vin;
        }
    }

    /**
     * Property method vin.
     *
     * @return :- value of the vin
     */
    public String getVin() {
        return vin;
    }

    /**
     * Replaces the form's vehicle with the stored one for the current VIN, so setVin must run
     * first.
     */
    public void loadData() {
        vehicle = vehicleService.getVehicle(vin);
    }
}
