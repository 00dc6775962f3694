/*
 * Persisted driver risk band: a gender plus inclusive ranges of age, moving violations, accidents
 * and claims, with the rate relativity that applies when a policy holder falls inside all of them.
 * Age is not stored; matchesWithPolicyHolder derives it from the birth date and the current clock
 * on each call, so the same holder can fall into a different band later. The editable flag is
 * transient UI state.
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
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.dordetix.jent.common.insurance.data.Gender;
import org.dordetix.jent.common.insurance.data.PolicyHolderData;

/**
 * Driver class attributes.
 *
 */

@NamedQueries(
		@NamedQuery(name = DriverClass.QUERY_COUNT, query = "SELECT COUNT(dc.id) FROM DriverClass dc")
)
@Entity
@Table(name = "P_DRIVER_CLASS")
public class DriverClass {

	public static final String QUERY_COUNT = "DriverClass.getCount";
	/**
	 * Milliseconds in a 365-day year, 1000 * 60 * 60 * 24 * 365 = 31,536,000,000, held as a long
	 * because it exceeds the int range. Leap days are ignored, so the derived age runs ahead by
	 * about a day every four years.
	 */
	private static final transient long YEAR = 1000L * 60 * 60 * 24 * 365;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "driver_seq")
	@SequenceGenerator(name = "driver_seq", sequenceName = "P_DRIVER_SEQUENCE", initialValue = 1, allocationSize = 100)
	private int id;
	/**
	 * Ages are validated as at most three digits, with minAge at least 16 and maxAge at most 120.
	 */
	@NotNull
	@Digits(integer = 3, fraction = 0)
	@Min(value = 16)
	private int minAge;
	@NotNull
	@Digits(integer = 3, fraction = 0)
	@Max(value = 120)
	private int maxAge;
	@NotNull
	private Gender gender;

	/**
	 * Counts are validated as non-negative integers of at most four digits; each min/max pair
	 * forms an inclusive range.
	 */
	@NotNull
	@Digits(integer = 4, fraction = 0)
	@Min(value = 0)
	private int minViolations;
	@NotNull
	@Digits(integer = 4, fraction = 0)
	@Min(value = 0)
	private int maxViolations;

	@NotNull
	@Digits(integer = 4, fraction = 0)
	@Min(value = 0)
	private int minAccidents;
	@NotNull
	@Digits(integer = 4, fraction = 0)
	@Min(value = 0)
	private int maxAccidents;

	@NotNull
	@Digits(integer = 4, fraction = 0)
	@Min(value = 0)
	private int minClaims;
	@NotNull
	@Digits(integer = 4, fraction = 0)
	@Min(value = 0)
	private int maxClaims;

	/**
	 * Returned to ActuarialClass when this band matches; bounded to 0.1–10.0.
	 */
	@NotNull
	@DecimalMax(value = "10.0")
	@DecimalMin(value = "0.1")
	private float rateRelativity;

	@Transient
	/** editable state of the UI component representing an instance of this class */
	private boolean editable;

	/**
	 * Argument order is age range, gender, then the violation, accident and claim ranges, then the
	 * relativity; swapping two int pairs still compiles.
	 */
	public DriverClass(int minAge, int maxAge, Gender gender, int minViolations, int maxViolations, int minAccidents, int maxAccidents, int minClaims, int maxClaims, float rate) {
		this.minAge = minAge;
		this.maxAge = maxAge;
		this.gender = gender;
		this.minViolations = minViolations;
		this.maxViolations = maxViolations;
		this.minAccidents = minAccidents;
		this.maxAccidents = maxAccidents;
		this.minClaims = minClaims;
		this.maxClaims = maxClaims;
		this.rateRelativity = rate;
	}

	public DriverClass() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMinAge() {
		return minAge;
	}

	public void setMinAge(int minAge) {
		this.minAge = minAge;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public float getRateRelativity() {
		return rateRelativity;
	}

	public void setRateRelativity(float rateRelativity) {
		this.rateRelativity = rateRelativity;
	}

	public int getMinViolations() {
		return minViolations;
	}

	public void setMinViolations(int minViolations) {
		this.minViolations = minViolations;
	}

	public int getMaxViolations() {
		return maxViolations;
	}

	public void setMaxViolations(int maxViolations) {
		this.maxViolations = maxViolations;
	}

	public int getMinAccidents() {
		return minAccidents;
	}

	public void setMinAccidents(int minAccidents) {
		this.minAccidents = minAccidents;
	}

	public int getMaxAccidents() {
		return maxAccidents;
	}

	public void setMaxAccidents(int maxAccidents) {
		this.maxAccidents = maxAccidents;
	}

	public int getMinClaims() {
		return minClaims;
	}

	public void setMinClaims(int minClaims) {
		this.minClaims = minClaims;
	}

	public int getMaxClaims() {
		return maxClaims;
	}

	public void setMaxClaims(int maxClaims) {
		this.maxClaims = maxClaims;
	}

	/*
	Checks if driver class matches the bounds given by policy holder.
	 */
	public boolean matchesWithPolicyHolder(PolicyHolderData policyHolder) {
		// just get a rough age
		double diff = (System.currentTimeMillis() - policyHolder.getBirthDate().getTime());
		// Age is rounded, not floored, so a holder 29.6 years old by this count gets age 30 and
		// matches a band starting at 30. The birth date must be non-null.
		int age = (int) Math.round(diff / (double) YEAR);
		// Gender is compared by identity and every bound is inclusive; the gender and all eight
		// range checks must hold for a match.
		return policyHolder.getGender() == gender &&
				age >= minAge && age <= maxAge &&
				policyHolder.getAccidents() >= minAccidents &&
				policyHolder.getAccidents() <= maxAccidents &&
				policyHolder.getMovingViolations() >= minViolations &&
				policyHolder.getMovingViolations() <= maxViolations &&
				policyHolder.getClaims() >= minClaims &&
				policyHolder.getClaims() <= maxClaims;
	}

	public boolean isEditable() {

		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public String toString() {
		return "DriverClass{" +
				"id=" + id +
				", minAge=" + minAge +
				", maxAge=" + maxAge +
				", gender=" + gender +
				", minViolations=" + minViolations +
				", maxViolations=" + maxViolations +
				", minAccidents=" + minAccidents +
				", maxAccidents=" + maxAccidents +
				", minClaims=" + minClaims +
				", maxClaims=" + maxClaims +
				", rateRelativity=" + rateRelativity +
				", editable=" + editable +
				'}';
	}
}
