/*
 * Plain serializable carrier, with no persistence mapping, of a holder's gender, birth date,
 * record counts, one vehicle and the asked coverages. The full constructor stores each argument as
 * given. The vehicle and the coverage list are therefore shared with the caller, not copied, and
 * either may be null. Only the birth date is kept, so any age has to be worked out from it when it
 * is read.
 */
package org.dordetix.jent.common.insurance.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.dordetix.jent.common.insurance.entity.PolicyCoverage;
import org.dordetix.jent.common.insurance.entity.Vehicle;

/**
 * What the insurance agents quote on: a policy holder's driving record, one vehicle and the
 * coverages asked for.
 */
public class PolicyHolderData implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private Gender gender;
    private Date birthDate;
    private int movingViolations;
    private int claims;
    private int accidents;
    private Vehicle vehicle;
    /**
     * May be null when no coverages were asked for. It is the caller's own list, so changes made
     * through it show on both sides.
     */
    private List<PolicyCoverage> policyCoverages;
    /**
     * Carried along but left out of toString.
     */
    private int version;

    /**
     * Leaves every reference null and every count zero until the setters run.
     */
    public PolicyHolderData() {
    }

    public PolicyHolderData(long id, Gender gender, Date birthDate, int movingViolations, int claims,
            int accidents, Vehicle vehicle, List<PolicyCoverage> policyCoverages, int version) {
        this.id = id;
        this.gender = gender;
        this.birthDate = birthDate;
        this.movingViolations = movingViolations;
        this.claims = claims;
        this.accidents = accidents;
        this.vehicle = vehicle;
        this.policyCoverages = policyCoverages;
        this.version = version;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public List<PolicyCoverage> getPolicyCoverages() {
        return policyCoverages;
    }

    public void setPolicyCoverages(List<PolicyCoverage> policyCoverages) {
        this.policyCoverages = policyCoverages;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints the vehicle through its own toString and omits version.
        return "PolicyHolderData{id=" + id + ", gender=" + gender + ", birthDate=" + birthDate
                + ", movingViolations=" + movingViolations + ", claims=" + claims + ", accidents=" + accidents
                + ", vehicle=" + vehicle + ", policyCoverages=" + policyCoverages + '}';
    }
}
