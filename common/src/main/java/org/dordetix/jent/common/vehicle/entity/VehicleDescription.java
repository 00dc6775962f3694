/*
 * JPA entity for one catalogue vehicle, with named queries. They count rows, list the distinct
 * values of each filter field, and fetch rows by an id list or by category.
 * VehicleDescriptionService also deserializes this class from the vehicle service's JSON, so its
 * property names double as JSON member names.
 */
package org.dordetix.jent.common.vehicle.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * A vehicle of the catalogue: make, model, year and the variant.
 */
@Entity
@NamedQueries({
    // All distinct lists sort ascending except years, which come newest first. distinctModels
    // needs parameter m set to a make, and getVdByIds needs ids as a collection. distinctCategory
    // returns whole entities of one category, not distinct values.
    @NamedQuery(name = VehicleDescription.QUERY_COUNT, query = "select count(v) from VehicleDescription v"),
    @NamedQuery(name = "VehicleDescription.distinctYears", query = "select distinct v.year from VehicleDescription v order by v.year desc"),
    @NamedQuery(name = "VehicleDescription.distinctTransmissions", query = "select distinct v.transmission from VehicleDescription v order by v.transmission"),
    @NamedQuery(name = "VehicleDescription.distinctDrivetrain", query = "select distinct v.drivetrain from VehicleDescription v order by v.drivetrain"),
    @NamedQuery(name = "VehicleDescription.distinctVClass", query = "select distinct v.vclass from VehicleDescription v order by v.vclass"),
    @NamedQuery(name = "VehicleDescription.distinctMakes", query = "select distinct v.make from VehicleDescription v order by v.make"),
    @NamedQuery(name = "VehicleDescription.distinctModels", query = "select distinct v.model from VehicleDescription v where v.make = :m order by v.model"),
    @NamedQuery(name = "VehicleDescription.getVdByIds", query = "select v from VehicleDescription v where v.id in :ids"),
    @NamedQuery(name = "VehicleDescription.distinctCategory", query = "select v from VehicleDescription v where v.category = :category")
})
public class VehicleDescription implements Serializable {
    private static final long serialVersionUID = 1L;

    // A public constant, so callers run the count query by name without repeating the string.
    public static final String QUERY_COUNT = "VehicleDescription.count";

    // The persistence provider assigns the id on persist. A description not yet stored has a null
    // id.
    @Id
    @GeneratedValue
    private Long id;
    private String make;
    private String model;
    // Primitive, so it is 0 when unset. VehicleDescriptionService.search treats 0 as no year
    // filter.
    private int year;
    private String transmission;
    private String drivetrain;
    private String vclass;
    // Boxed, so null means unset. VehicleDescriptionJsonBuilder omits msrp and category when they
    // are null.
    private Integer msrp;
    private Integer category;

    // No-argument constructor, used by JPA and by JSON-B when they create instances.
    public VehicleDescription() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getDrivetrain() {
        return drivetrain;
    }

    public void setDrivetrain(String drivetrain) {
        this.drivetrain = drivetrain;
    }

    public String getVclass() {
        return vclass;
    }

    public void setVclass(String vclass) {
        this.vclass = vclass;
    }

    public Integer getMsrp() {
        return msrp;
    }

    public void setMsrp(Integer msrp) {
        this.msrp = msrp;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // category is left out of this string.
        return "VehicleDescription{id=" + id + ", make=" + make + ", model=" + model + ", year=" + year
                + ", transmission=" + transmission + ", drivetrain=" + drivetrain + ", vclass=" + vclass
                + ", msrp=" + msrp + '}';
    }
}
