/*
 * Stores one vehicle class as a JPA entity. A class is a band of vehicles: a year range, a model,
 * a manufacturer, an annual-mileage range and a value range, plus a rate relativity between 0.1
 * and 10.0. matchesWithPolicyHolder checks a Vehicle against all of these bands, and every range
 * is inclusive at both ends. The editable flag is held only in memory, and the named count query
 * returns how many rows the table has.
 */
package org.dordetix.jent.insurance.agents.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Digits;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.dordetix.jent.common.insurance.entity.Vehicle;

@NamedQueries(
        @NamedQuery(name=VehicleClass.QUERY_COUNT, query="SELECT COUNT(vc.id) FROM VehicleClass vc")
)
@Entity
@Table(name="P_VEHICLE_CLASS")
public class VehicleClass {
    /**
     * Name of the count query declared above. Pass it to createNamedQuery; JPQL COUNT yields a
     * Long.
     */
    public static final String QUERY_COUNT = "VehicleClass.getCount";

    /**
     * Ids are drawn from the database sequence P_VEHICLE_SEQUENCE in blocks of 100 per fetch.
     * Because id is a primitive int, an entity that has not been persisted reads 0, never null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator="vehicle_seq")
    @SequenceGenerator(name = "vehicle_seq", sequenceName = "P_VEHICLE_SEQUENCE", initialValue = 1, allocationSize=100)
    private int id;

    /**
     * The year bounds allow at most four integer digits and no value under 1899, so valid years
     * run from 1899 to 9999.
     */
    @NotNull
    @Digits(integer = 4, fraction = 0)
    @Min(value = 1899)
    private Integer minYear;


    @NotNull
    @Digits(integer = 4, fraction = 0)
    @Min(value = 1899)
    private Integer maxYear;


    @NotNull
    private String model;


    @NotNull
    private String manufacturer;

    /**
     * The minimum may be 0, while the maximum below must be at least 1.
     */
    @Min(value = 0)
    @NotNull
    private Integer minAnnualMiles;


    @Min(value = 1)
    @NotNull
    private Integer maxAnnualMiles;

    @Min(value = 0)
    @NotNull
    private Integer minValue;


    @Min(value = 1)
    @NotNull
    private Integer maxValue;

    /**
     * Both bounds are inclusive, so 0.1 and 10.0 themselves pass validation.
     */
    @DecimalMax("10.0")
    @DecimalMin("0.1")
    @NotNull
    private Float rateRelativity;

    /**
     * This flag is not persisted, so an entity loaded from the database always starts with false.
     */
    @Transient
    private boolean editable;

    /**
     * Default constructor
     */
    public VehicleClass(){

    }

    /**
     * Leaves id at 0 and editable false; the int arguments are autoboxed into the Integer fields.
     */
    public VehicleClass(int minYear, int maxYear, String model, String manufacturer,
                        int minAnnualMiles, int maxAnnualMiles,
                        int minValue, int maxValue, float rateRelativity) {
        this.minYear = minYear;
        this.maxYear = maxYear;
        this.model = model;
        this.manufacturer = manufacturer;
        this.minAnnualMiles = minAnnualMiles;
        this.maxAnnualMiles = maxAnnualMiles;
        this.minValue  = minValue;
        this.maxValue = maxValue;
        this.rateRelativity = rateRelativity;
    }

    public Integer getId() {
        return id;
    }

    /**
     * The Integer is unboxed into the int field, so passing null throws NullPointerException.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMinYear() {
        return minYear;
    }

    public Integer getMaxYear() {
        return maxYear;
    }

    public void setMaxYear(Integer maxYear) {
        this.maxYear = maxYear;
    }

    public void setMinYear(Integer minYear) {
        this.minYear = minYear;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public Integer getMinAnnualMiles() {
        return minAnnualMiles;
    }

    public void setMinAnnualMiles(Integer minAnnualMiles) {
        this.minAnnualMiles = minAnnualMiles;
    }

    public Integer getMaxAnnualMiles() {
        return maxAnnualMiles;
    }

    public void setMaxAnnualMiles(Integer maxAnnualMiles) {
        this.maxAnnualMiles = maxAnnualMiles;
    }

    public Integer getMinValue() {
        return minValue;
    }

    public void setMinValue(Integer minValue) {
        this.minValue = minValue;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    public void setRateRelativity(Float rateRelativity) {
        this.rateRelativity = rateRelativity;
    }

    public Float getRateRelativity() {
        return rateRelativity;
    }

    /**
     * Returns true only when every check passes, and the range checks run before the string
     * comparisons. For a class with years 2010–2015, miles 5000–15000 and value 20000–40000, a car
     * from 2015 with 15000 miles and an MSRP of 20000 matches because the bounds are inclusive,
     * while a 2016 car fails at once. Model and make use case-sensitive equals called on the
     * vehicle's values. A null in any of those values, or in any Integer field here, throws
     * NullPointerException.
     */
    public boolean matchesWithPolicyHolder(Vehicle vehicle){
        return vehicle.getDescription().getYear() >= minYear
                && vehicle.getDescription().getYear() <= maxYear
                && vehicle.getAnnualMiles() >= minAnnualMiles
                && vehicle.getAnnualMiles() <= maxAnnualMiles
                && vehicle.getDescription().getModel().equals(model)
                && vehicle.getDescription().getMake().equals(manufacturer)
                && vehicle.getDescription().getMsrp() >= minValue
                && vehicle.getDescription().getMsrp() <= maxValue;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public String toString() {
        return "VehicleClass{" +
                "id=" + id +
                ", year=" + minYear +
                ", model='" + model + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", minAnnualMiles=" + minAnnualMiles +
                ", maxAnnualMiles=" + maxAnnualMiles +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                ", rateRelativity=" + rateRelativity +
                ", editable=" + editable +
                '}';
    }
}
