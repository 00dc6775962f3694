/*
 * JPA entity keyed by its vin, holding the id of its description, its annual miles and an
 * insurance that may be null. The description object is transient, so the row keeps only
 * descriptionId. A vehicle loaded from the database has a null description until it is set. The
 * insurance is persisted and removed together with the vehicle.
 */
package org.dordetix.jent.common.insurance.entity;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import org.dordetix.jent.common.vehicle.entity.VehicleDescription;

/**
 * A vehicle of a policy holder. Its description comes from the vehicle service by descriptionId;
 * it is not stored here but is part of the JSON.
 */
@Entity
@NamedQueries({
    // Vehicle.getByVin selects by the primary key, so it returns at most one row.
    @NamedQuery(name = Vehicle.QUERY_COUNT, query = "select count(v) from Vehicle v"),
    @NamedQuery(name = "Vehicle.getByVin", query = "select v from Vehicle v where v.vin = :vin")
})
public class Vehicle implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String QUERY_COUNT = "Vehicle.count";

    // Not generated, so the caller must set the vin before persisting. It is also the key
    // PolicyHolder.vehicleByVin compares.
    @Id
    private String vin;
    private Long descriptionId;
    private int annualMiles;
    @Transient
    private VehicleDescription description;
    // CascadeType.ALL saves, merges and removes the insurance along with the vehicle. The
    // reference may be null.
    @OneToOne(cascade = CascadeType.ALL)
    private VehicleInsurance insurance;

    public Vehicle() {
    }

    public Vehicle(String vin, Long descriptionId, int annualMiles, VehicleDescription description,
            VehicleInsurance insurance) {
        this.vin = vin;
        this.descriptionId = descriptionId;
        this.annualMiles = annualMiles;
        this.description = description;
        this.insurance = insurance;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public Long getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(Long descriptionId) {
        this.descriptionId = descriptionId;
    }

    public int getAnnualMiles() {
        return annualMiles;
    }

    public void setAnnualMiles(int annualMiles) {
        this.annualMiles = annualMiles;
    }

    public VehicleDescription getDescription() {
        return description;
    }

    public void setDescription(VehicleDescription description) {
        this.description = description;
    }

    public VehicleInsurance getInsurance() {
        return insurance;
    }

    public void setInsurance(VehicleInsurance insurance) {
        this.insurance = insurance;
    }

    @Override
    public String toString() {
        // Omits the transient description.
        return "Vehicle{vin=" + vin + ", descriptionId=" + descriptionId + ", annualMiles=" + annualMiles
                + ", insurance=" + insurance + '}';
    }
}
