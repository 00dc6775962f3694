/*
 * View-scoped JSF backing bean, named "actuarialBean", for building and editing ActuarialClass
 * records along with the driver, vehicle and coverage classes each one holds. The "new…" fields
 * act as draft objects: a draft being non-null is what makes its add form show. Each add method
 * appends its draft to selectedAgent, saves it through ActuarialService.updateActuarialClass,
 * keeps the returned instance and clears every draft. selectedAgent is loaded by setAgentCompany
 * or set directly, and the add and update methods need it. Make, model and year choices come from
 * VehicleService. Two bulk generators fill selectedAgent with random vehicle classes and with
 * driver classes in age bands.
 */
package org.dordetix.jent.insurance.agents.controller;

import java.io.Serializable;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.dordetix.jent.common.insurance.data.Gender;
import org.dordetix.jent.common.insurance.entity.Coverage;
import org.dordetix.jent.insurance.agents.entity.ActuarialClass;
import org.dordetix.jent.insurance.agents.entity.CoverageClass;
import org.dordetix.jent.insurance.agents.entity.DriverClass;
import org.dordetix.jent.insurance.agents.entity.VehicleClass;
import org.dordetix.jent.insurance.agents.service.ActuarialService;
import org.dordetix.jent.insurance.agents.service.VehicleService;

@ViewScoped
@Named(value = "actuarialBean")
public class ActuarialClassBean implements Serializable {

    private final static Logger LOGGER = Logger.getLogger(ActuarialClassBean.class.getName());

    @Inject
    private ActuarialService actuarialService;

    @Inject
    private VehicleService vehicleService;

    /**
     * Controls the form for a new ActuarialClass. Setting it to true replaces newActuarialClass
     * with a fresh one.
     */
    private boolean displayAdd = false;

    /**
     * Draft for the add-vehicle form. Non-null means the form is open, as isDisplayAddVehicle
     * shows; setAllNull closes it.
     */
    private VehicleClass newVehicleClass;

    private ActuarialClass newActuarialClass;

    /**
     * The class being edited. addDriver, addVehicle and addCoverage dereference it without a null
     * check, so a page must set it before opening a draft form.
     */
    private ActuarialClass selectedAgent;

    private DriverClass newDriverClass;

    private CoverageClass newCoverageClass;

    private String agentCompany;

    /**
     * Makes and years are fetched once and then cached for the life of the view. Models are
     * refilled each time updateModels runs.
     */
    private List<String> makeList;

    private List<String> modelList;

    private List<Integer> yearsList;

    private Gender genders[] = {Gender.FEMALE, Gender.MALE};

    /**
     * These seven entries become the default coverages of each new class and also cap how many
     * default coverages newSelectedCoverage will allow.
     */
    private Coverage coverages[] = {Coverage.BODILY_INJURY_LIABILITY,
        Coverage.COLLISION,
        Coverage.COMPREHENSIVE,
        Coverage.MEDICAL_PAYMENTS,
        Coverage.UNINSURED_MOTORIST,
        Coverage.RENTAL,
        Coverage.TOWING};

    /**
     * Count entered on the page for addManyVehicles, which does nothing while it is null.
     */
    private Integer numberOfRandomVehicles;

    private Integer numberOfRandomDrivers;

    public Gender[] getGenders() {
        return genders;
    }

    public Coverage[] getCoverages() {
        return coverages;
    }

    public List<ActuarialClass> getActuarialClasses() {
        return actuarialService.getAllActuarialClasses();
    }

    public boolean isDisplayAdd() {
        return displayAdd;
    }

    /**
     * Opening the form builds the new class and its seven default coverages before the flag is
     * set. Closing it only clears the flag and keeps the draft object.
     */
    public void setDisplayAdd(boolean displayAdd) {
        if (displayAdd) {
            this.newActuarialClass = new ActuarialClass();
            createCoverages();
        }
        this.displayAdd = displayAdd;
    }

    /**
     * Needs newActuarialClass to be non-null, so it only runs right after setDisplayAdd creates
     * one. It adds one CoverageClass per entry of coverages, all with the same constructor values.
     */
    private void createCoverages() {
        for (Coverage coverage : coverages) {
            newActuarialClass.addDefaultCoverage(new CoverageClass(coverage, 1, 1, 1, 1, 1.5f));
        }
    }

    /**
     * true opens an empty vehicle draft and false discards it; the same pattern is used for
     * coverage and driver drafts.
     */
    public void setDisplayAddVehicle(boolean add) {
        if (add) {
            newVehicleClass = new VehicleClass();
        } else {
            newVehicleClass = null;
        }
    }

    public boolean isDisplayAddVehicle() {
        return (newVehicleClass != null);
    }

    public void setDisplayAddCoverage(boolean add) {
        if (add) {
            newCoverageClass = new CoverageClass();
        } else {
            newCoverageClass = null;
        }
    }

    public boolean isDisplayAddCoverage() {
        return (newCoverageClass != null);
    }

    public CoverageClass getNewCoverageClass() {
        return newCoverageClass;
    }

    public void setNewCoverageClass(CoverageClass coverageClass) {
        this.newCoverageClass = coverageClass;
    }

    public VehicleClass getNewVehicleClass() {
        return this.newVehicleClass;
    }

    public void setNewVehicleClass(VehicleClass newVehicleClass) {
        this.newVehicleClass = newVehicleClass;
    }

    public ActuarialClass getNewActuarialClass() {
        return newActuarialClass;
    }

    public void setNewActuarialClass(ActuarialClass newActuarialClass) {
        this.newActuarialClass = newActuarialClass;
    }

    public String getAgentCompany() {
        return agentCompany;
    }

    /**
     * A null or empty name only stores the field and leaves selectedAgent untouched. If the agent
     * already loaded has this company, the service lookup is skipped and only a log line is
     * written.
     */
    public void setAgentCompany(String company) {
        this.agentCompany = company;
        if (company != null && company.length() > 0) {
            if (selectedAgent == null || !selectedAgent.getCompany().equals(agentCompany)) {
                this.selectedAgent = actuarialService.getAgentByCompany(company);
            } else {
                LOGGER.info("we're trying to fetch selectedAgent again even though its already set");
            }

        }
    }

    /**
     * After creating the class, only the form flag is cleared. newActuarialClass stays until the
     * next setDisplayAdd(true) replaces it.
     */
    public void persist() {
        if (newActuarialClass != null) {
            actuarialService.createActuarialClass(newActuarialClass);
            displayAdd = false;
        }
    }

    public void update() {
        if (selectedAgent != null) {
            // The returned instance replaces the local one, and clearEdit is called on that
            // returned copy. Rows flagged by the editSelected methods are presumably reset by it.
            selectedAgent = actuarialService.updateActuarialClass(selectedAgent);
            selectedAgent.clearEdit();
            setAllNull();
        }
    }

    /**
     * Order matters: append the draft, save, and keep the returned instance, then clear the drafts
     * so every add form closes.
     */
    public void addDriver() {
        if (newDriverClass != null) {
            selectedAgent.addDriver(newDriverClass);
            selectedAgent = actuarialService.updateActuarialClass(selectedAgent);
            setAllNull();
        }
    }

    public void addVehicle() {
        if (newVehicleClass != null) {
            selectedAgent.addVehicle(newVehicleClass);
            selectedAgent = actuarialService.updateActuarialClass(selectedAgent);
            setAllNull();
        }
    }

    public void addCoverage() {
        if (newCoverageClass != null) {
            selectedAgent.addCoverage(newCoverageClass);
            selectedAgent = actuarialService.updateActuarialClass(selectedAgent);
            setAllNull();
        }
    }

    /**
     * Closing happens because the isDisplayAdd… getters test these fields for null.
     * newActuarialClass and displayAdd are left alone.
     */
    public void setAllNull() {
        newVehicleClass = null;
        newCoverageClass = null;
        newDriverClass = null;
    }

    public void setSelectedAgent(ActuarialClass agent) {
        this.selectedAgent = agent;
    }

    public ActuarialClass getSelectedAgent() {
        return selectedAgent;
    }

    /**
     * Only flags the row as editable. The change is saved later by update().
     */
    public void editSelectedDriver(DriverClass driverClass) {
        driverClass.setEditable(true);
    }

    public void editSelectedVehicle(VehicleClass vehicleClass) {
        vehicleClass.setEditable(true);
    }

    public void editSelectedCoverage(CoverageClass coverageClass) {
        coverageClass.setEditable(true);
    }

    public void setDisplayAddDriver(boolean add) {
        if (add) {
            newDriverClass = new DriverClass();
        } else {
            newDriverClass = null;
        }
    }

    public boolean isDisplayAddDriver() {
        return (newDriverClass != null);
    }

    public DriverClass getNewDriverClass() {
        return newDriverClass;
    }

    public void setNewDriverClass(DriverClass newDriverClass) {
        this.newDriverClass = newDriverClass;
    }

    /**
     * A null result from the service is not cached, so the next call queries again.
     */
    public List<String> getMakeValue() {
        if (makeList == null) {
            makeList = vehicleService.getMakes();
        }
        return makeList;
    }

    /**
     * Ajax listener that reads the manufacturer from the vehicle draft. It needs
     * setDisplayAddVehicle(true) to have run first.
     */
    public void updateModels(AjaxBehaviorEvent event) {
        modelList = vehicleService.getModels(newVehicleClass.getManufacturer());
    }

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
     * Adds one blank default coverage while the draft has fewer than coverages.length (7) entries.
     * For example, with 5 defaults it adds a sixth; with 7 it adds nothing.
     */
    public void newSelectedCoverage() {
        if (getCoverages().length > newActuarialClass.getDefaultCoverages().size()) {
            newActuarialClass.getDefaultCoverages().add(new CoverageClass());
        }
    }

    /**
     * true once the draft holds 7 or more defaults; false when no draft exists.
     */
    public boolean disableAddCoverage() {
        return newActuarialClass != null && getCoverages().length <= newActuarialClass.getDefaultCoverages().size();
    }

    /**
     * Spreads the requested count across makes. Each make gets about numModels vehicles: one per
     * model, or several years per model when the make has too few models. The work stops once the
     * total is reached.
     */
    public void addManyVehicles() {
        if (numberOfRandomVehicles != null) {
            if (selectedAgent != null) {
                if (getMakeValue() != null && numberOfRandomVehicles > 0) {
                    // Target per make, at least 1. For example, 100 vehicles over 40 makes gives
                    // 2; 10 vehicles over 40 makes gives 0, raised to 1, so the first makes get
                    // one vehicle per model until 10 exist.
                    int numModels = numberOfRandomVehicles / getMakeValue().size();
                    if (numModels < 1) {
                        numModels = 1;
                    }
                    int totalVehicles = 0;
                    int restFromPreviousModel = 0;
                    int counter;
                    int baseValue = 2000;
                    int baseAnnualMiles = 50;
                    int maxAnnualMiles = 200000;
                    Random random = new Random();
                    LOGGER.info("number of models for each make: " + numModels);
                    List<Integer> years = vehicleService.getYears();
                    for (String make : getMakeValue()) {
                        if (totalVehicles < numberOfRandomVehicles) {
                            counter = 0;
                            String modelBroken = null;
                            int numYearPrModel = 1;
                            List<String> models = vehicleService.getModels(make);
                            //check if a year distribution is necesarry
                            if (models.size() < numModels) {
                                int extra = numModels - models.size();
                                numYearPrModel = (extra + restFromPreviousModel) / models.size();
                                // Entries beyond the number of years are carried to the next short
                                // make in restFromPreviousModel. The cap also keeps years.get(y)
                                // in range below.
                                if (numYearPrModel > years.size()) {
                                    restFromPreviousModel = numYearPrModel - years.size();
                                    numYearPrModel = years.size();
                                } else {
                                    restFromPreviousModel = 0;
                                }

                                if (numYearPrModel < 1) {
                                    numYearPrModel = 1;
                                }
                            }
                            for (String model : models) {
                                // Takes the first numYearPrModel years and stops as soon as this
                                // make's count plus earlier makes' total reaches the request.
                                for (int y = 0; y < numYearPrModel && totalVehicles + counter < numberOfRandomVehicles; y++) {
                                    float rand = random.nextFloat();

                                    // A single rand in [0,1) scales all four integer arguments,
                                    // which fall in [50,100), [200000,400000), [1500,3500) and
                                    // [90000,92000). The last argument uses a separate draw in
                                    // [1.0,1.5).
                                    selectedAgent.addVehicle(new VehicleClass(years.get(y) - 1,
                                            years.get(y),
                                            model,
                                            make,
                                            (int) ((baseAnnualMiles * rand) + baseAnnualMiles),
                                            (int) ((maxAnnualMiles * rand) + maxAnnualMiles),
                                            (int) ((baseValue * rand) + 1500),
                                            (int) ((baseValue * rand) + 90000),
                                            (random.nextFloat() * 0.5f) + 1.0f));
                                    counter++;
                                }

                            }
                            totalVehicles += counter;
                            LOGGER.info("we added " + counter + " vehicles for make: " + make);
                            // Each make's batch is saved on its own, and selectedAgent is replaced
                            // by the saved instance before the next make.
                            selectedAgent = actuarialService.updateActuarialClass(selectedAgent);
                        } else {
                            LOGGER.info("breaking for makes: " + make + ", totalVehicles=" + totalVehicles + ", numberOfRandomVehicles=" + numberOfRandomVehicles);
                            break;
                        }
                    }

                    LOGGER.info("totalVehicles: " + totalVehicles);

                }
            }

        } else {
            LOGGER.info("RANDOM VEHICLES IS NULL");
        }
    }
    
    public void addManyCoverages(){
        if (numberOfRandomVehicles != null) {
        }else {
            LOGGER.info("RANDOM COVERAGES IS NULL");
        }
        
        if (selectedAgent != null && numberOfRandomVehicles != null && numberOfRandomVehicles > 0){
        }
    }

    public void addManyDrivers() {
        if (numberOfRandomDrivers != null) {
            int min = 16;
            // The cap is written back to the field, so the page then shows 300.
            if (numberOfRandomDrivers > 300) {
                numberOfRandomDrivers = 300;
            }
            if (selectedAgent != null && numberOfRandomDrivers > 0) {
                // six drivers per two-year age band
                for (int i = 0; i < (numberOfRandomDrivers / 6); i++) {
                    // Midpoint of the band: 17 + 2i. For i = 0 the band is 16–18 with middle age
                    // 17.
                    int middleAge = (((min + (i * 2)) + (min + ((i + 1) * 2))) / 2);
                    int minAge = min + (i * 2);
                    int maxAge = minAge + 2;
                    // From i = 43 on, minAge would pass 100, so those bands all become 100–102.
                    // middleAge is not clamped and keeps rising, up to 115 at i = 49.
                    if (minAge > 100) {
                        minAge = 100;
                        maxAge = minAge + 2;
                    }
                    //add driver - male, ranges 0 - 1
                    selectedAgent.addDriver(new DriverClass(minAge, maxAge,
                            Gender.MALE,
                            0, 1,
                            0, 1,
                            0, 1, getRiskOnAgeAndGender(middleAge, Gender.MALE)));
                    //add driver - female, ranges 0 - 1
                    selectedAgent.addDriver(new DriverClass(minAge, maxAge,
                            Gender.FEMALE,
                            0, 1,
                            0, 1,
                            0, 1, getRiskOnAgeAndGender(middleAge, Gender.FEMALE)));
                    //add driver - male, ranges 1 - 2
                    selectedAgent.addDriver(new DriverClass(minAge, maxAge,
                            Gender.MALE,
                            1, 2,
                            1, 2,
                            1, 2, getRiskOnAgeAndGender(middleAge, Gender.MALE)));
                    //add driver - female, ranges 1 - 2
                    selectedAgent.addDriver(new DriverClass(minAge, maxAge,
                            Gender.FEMALE,
                            1, 2,
                            1, 2,
                            1, 2, getRiskOnAgeAndGender(middleAge, Gender.FEMALE)));
                    //add driver - male, ranges 2 - 5
                    selectedAgent.addDriver(new DriverClass(minAge, maxAge,
                            Gender.MALE,
                            2, 5,
                            2, 5,
                            2, 5, getRiskOnAgeAndGender(middleAge, Gender.MALE)));
                    //add driver - female, ranges 2 - 5
                    selectedAgent.addDriver(new DriverClass(minAge, maxAge,
                            Gender.FEMALE,
                            2, 5,
                            2, 5,
                            2, 5, getRiskOnAgeAndGender(middleAge, Gender.FEMALE)));
                }
            }
        } else {
            LOGGER.info("RANDOM DRIVERS IS NULL");
        }
    }

    /**
     * Returns a base value for the age band and gender plus a random offset in [0,0.5). Female
     * bases are below male ones in every band, and the lowest bases are at 45–54. For example, age
     * 17 male gives 3.0 to 3.5. Ages outside 16–129 fall to the last branch.
     */
    private float getRiskOnAgeAndGender(int age, Gender gender) {
        Random random = new Random();
        if (age >= 16 && age < 20) {
            if (gender == Gender.FEMALE) {
                return (2.5f + (random.nextFloat() * 0.5f));
            } else {
                return (3.0f + (random.nextFloat() * 0.5f));
            }
        } else if (age >= 20 && age < 22) {
            if (gender == Gender.FEMALE) {
                return (2.3f + (random.nextFloat() * 0.5f));
            } else {
                return (2.8f + (random.nextFloat() * 0.5f));
            }
        } else if (age >= 22 && age < 25) {
            if (gender == Gender.FEMALE) {
                return (2.1f + (random.nextFloat() * 0.5f));
            } else {
                return (2.5f + (random.nextFloat() * 0.5f));
            }
        } else if (age >= 25 && age < 28) {
            if (gender == Gender.FEMALE) {
                return (1.8f + (random.nextFloat() * 0.5f));
            } else {
                return (2.0f + (random.nextFloat() * 0.5f));
            }
        } else if (age >= 28 && age < 31) {
            if (gender == Gender.FEMALE) {
                return (1.5f + (random.nextFloat() * 0.5f));
            } else {
                return (1.8f + (random.nextFloat() * 0.5f));
            }
        } else if (age >= 31 && age < 35) {
            if (gender == Gender.FEMALE) {
                return (1.3f + (random.nextFloat() * 0.5f));
            } else {
                return (1.5f + (random.nextFloat() * 0.5f));
            }
        } else if (age >= 35 && age < 45) {
            if (gender == Gender.FEMALE) {
                return (1.1f + (random.nextFloat() * 0.5f));
            } else {
                return (1.3f + (random.nextFloat() * 0.5f));
            }
        } else if (age >= 45 && age < 55) {
            if (gender == Gender.FEMALE) {
                return (0.9f + (random.nextFloat() * 0.5f));
            } else {
                return (1.1f + (random.nextFloat() * 0.5f));
            }
        } else if (age >= 55 && age < 65) {
            if (gender == Gender.FEMALE) {
                return (1.0f + (random.nextFloat() * 0.5f));
            } else {
                return (1.2f + (random.nextFloat() * 0.5f));
            }
        } else if (age >= 65 && age < 75) {
            if (gender == Gender.FEMALE) {
                return (1.2f + (random.nextFloat() * 0.5f));
            } else {
                return (1.4f + (random.nextFloat() * 0.5f));
            }
        } else if (age >= 75 && age < 85) {
            if (gender == Gender.FEMALE) {
                return (1.6f + (random.nextFloat() * 0.5f));
            } else {
                return (1.8f + (random.nextFloat() * 0.5f));
            }
        } else if (age >= 85 && age < 130) {
            if (gender == Gender.FEMALE) {
                return (2.6f + (random.nextFloat() * 0.5f));
            } else {
                return (2.8f + (random.nextFloat() * 0.5f));
            }
        } else {
            if (gender == Gender.FEMALE) {
                return (1.4f + (random.nextFloat() * 0.5f));
            } else {
                return (1.5f + (random.nextFloat() * 0.5f));
            }
        }
    }

    /**
     * Logs each value the page sets.
     */
    public void setNumberOfRandomDrivers(Integer numberOfRandomDrivers) {
        this.numberOfRandomDrivers = numberOfRandomDrivers;
        LOGGER.info("setting numberOfRandomDrivers: " + this.numberOfRandomDrivers);
    }

    public Integer getNumberOfRandomDrivers() {
        return numberOfRandomDrivers;
    }

    public void setNumberOfRandomVehicles(Integer numberOfRandomVehicles) {
        this.numberOfRandomVehicles = numberOfRandomVehicles;
        LOGGER.info("setting numberOfRandomVehicles: " + this.numberOfRandomVehicles);
    }

    public Integer getNumberOfRandomVehicles() {
        return this.numberOfRandomVehicles;
    }
}
