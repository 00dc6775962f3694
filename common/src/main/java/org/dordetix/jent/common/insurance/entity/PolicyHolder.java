/*
 * JPA entity for a registered holder: login email and password, the driving record, an embedded
 * address and the vehicles it owns. The vehicles load with the holder and follow it through every
 * persistence operation. The named queries count holders, look one up by email, fetch only the
 * password by email, and count one holder's vehicles by id.
 */
package org.dordetix.jent.common.insurance.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

import org.dordetix.jent.common.Address;
import org.dordetix.jent.common.insurance.data.Gender;
import org.dordetix.jent.common.insurance.validator.ValidEmail;

/**
 * A registered policy holder with the driving record the quotes rest on, and the vehicles.
 */
@Entity
@NamedQueries({
    // getVehicleCount joins the vehicle collection and counts it for the holder with the given id,
    // without returning the vehicles.
    @NamedQuery(name = PolicyHolder.QUERY_COUNT, query = "select count(p) from PolicyHolder p"),
    @NamedQuery(name = "PolicyHolder.getByEmail", query = "select p from PolicyHolder p where p.email = :email"),
    @NamedQuery(name = "PolicyHolder.getPasswordByEmail", query = "select p.password from PolicyHolder p where p.email = :email"),
    @NamedQuery(name = "PolicyHolder.getVehicleCount", query = "select count(v) from PolicyHolder p join p.vehicles v where p.id = :id")
})
public class PolicyHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String QUERY_COUNT = "PolicyHolder.count";

    // A primitive long, so it reads 0 rather than null before the provider generates a value on
    // persist.
    @Id
    @GeneratedValue
    private long id;
    // When bean validation runs, the value must be both non-null and pass the ValidEmail check.
    @NotNull
    @ValidEmail
    private String email;
    @NotNull
    private String password;
    private String firstName;
    private Gender gender;
    // Stored as a SQL DATE, so the time of day is dropped.
    @Temporal(TemporalType.DATE)
    private Date birthDate;
    private int movingViolations;
    private int claims;
    private int accidents;
    @Embedded
    private Address address = new Address();
    // CascadeType.ALL persists, merges and removes vehicles with the holder, orphanRemoval deletes
    // a vehicle taken out of the list, and EAGER loads the vehicles with the holder. The
    // POLICYHOLDER_ID column lives in the Vehicle table, since Vehicle has no field pointing back.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @JoinColumn(name = "POLICYHOLDER_ID")
    private List<Vehicle> vehicles = new ArrayList<>();

    public PolicyHolder() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public int getMovingViolations() {
        return movingViolations;
    }

    public void setMovingViolations(int movingViolations) {
        this.movingViolations = movingViolations;
    }

    public int getClaims() {
        return claims;
    }

    public void setClaims(int claims) {
        this.claims = claims;
    }

    public int getAccidents() {
        return accidents;
    }

    public void setAccidents(int accidents) {
        this.accidents = accidents;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public List<Vehicle> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<Vehicle> vehicles) {
        this.vehicles = vehicles;
    }

    // Appends without checking whether a vehicle with the same vin is already in the list.
    public void addVehicle(Vehicle vehicle) {
        vehicles.add(vehicle);
    }

    /**
     * @return the vehicle of this holder with that vin, or null
     */
    public Vehicle vehicleByVin(String vin) {
        // Scans in list order and returns the first vehicle whose vin equals the argument. A null
        // argument matches none, so the result is null.
        for (Vehicle vehicle : vehicles) {
            if (vehicle.getVin().equals(vin)) {
                return vehicle;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Leaves out the password and the driving record.
        return "PolicyHolder{id=" + id + ", email=" + email + ", firstName=" + firstName + ", vehicles=" + vehicles + '}';
    }
}
