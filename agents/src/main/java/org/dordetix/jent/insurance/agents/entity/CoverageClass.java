/*
 * Persisted bounds and rate relativity for one Coverage, used by an actuarial class to match a
 * requested policy coverage and, as a default, to adjust one. A match needs the same Coverage plus
 * a deductible and a limit that each fall inside the inclusive min–max range. The editable flag is
 * not persisted and carries only UI state.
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
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.dordetix.jent.common.insurance.entity.Coverage;
import org.dordetix.jent.common.insurance.entity.PolicyCoverage;

/**
 * Insurance coverage attributes.
 *
 */

@NamedQueries(
		@NamedQuery(name = CoverageClass.QUERY_COUNT, query = "SELECT COUNT(cc.id) FROM CoverageClass cc")
)
@Entity
@Table(name = "P_COVERAGE_CLASS")
public class CoverageClass {
	public static final String QUERY_COUNT = "CoverageClass.getCount";

	/**
	 * The boxed id stays null until persisted; the sequence assigns ids in blocks of 100.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "coverage_seq")
	@SequenceGenerator(name = "coverage_seq", sequenceName = "P_COVERAGE_SEQUENCE", initialValue = 1, allocationSize = 100)
	private Integer id;

	@NotNull
	private Coverage coverage;

	@NotNull
	@Min(value = 0)
	private Integer minDeductible;

	@NotNull
	@Min(value = 0)
	private Integer maxDeductible;

	@NotNull
	@Min(value = 0)
	private Integer minLimit;

	@NotNull
	@Min(value = 0)
	private Integer maxLimit;

	/**
	 * Multiplies the base rates in ActuarialClass; bounded to 0.1–10.0.
	 */
	@NotNull
	@DecimalMax(value = "10.0")
	@DecimalMin(value = "0.1")
	private Float rateRelativity;

	/**
	 * Not stored, so every loaded instance starts with false.
	 */
	@Transient
	/** editable state of the UI component representing an instance of this class */
	private boolean editable;


	public CoverageClass() {
	}

	/**
	 * Leaves the bounds and relativity null, so they must be set before this instance is matched
	 * or used as a default.
	 */
	public CoverageClass(Coverage coverage) {
		this.coverage = coverage;
	}

	public CoverageClass(Coverage coverage, Integer minDeductible, Integer maxDeductible, Integer minLimit, Integer maxLimit, Float rate) {
		this.coverage = coverage;
		this.minDeductible = minDeductible;
		this.maxDeductible = maxDeductible;
		this.minLimit = minLimit;
		this.maxLimit = maxLimit;
		this.rateRelativity = rate;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Coverage getCoverage() {
		return coverage;
	}

	public void setCoverage(Coverage coverage) {
		this.coverage = coverage;
	}

	public Integer getMinDeductible() {
		return minDeductible;
	}

	public void setMinDeductible(Integer minDeductible) {
		this.minDeductible = minDeductible;
	}

	public Integer getMaxDeductible() {
		return maxDeductible;
	}

	public void setMaxDeductible(Integer maxDeductible) {
		this.maxDeductible = maxDeductible;
	}

	public Integer getMaxLimit() {
		return maxLimit;
	}

	public void setMaxLimit(Integer maxLimit) {
		this.maxLimit = maxLimit;
	}

	public Integer getMinLimit() {
		return minLimit;
	}

	public void setMinLimit(Integer minLimit) {
		this.minLimit = minLimit;
	}

	public Float getRateRelativity() {
		return rateRelativity;
	}

	public void setRateRelativity(Float rateRelativity) {
		this.rateRelativity = rateRelativity;
	}

	/*
	Given coverage must fit with both deductible and limit bounds and must have the correct coverage
	 */
	public boolean matchesWithPolicyCoverage(PolicyCoverage policyCoverage) {
		// Coverage is compared by identity and the bounds are inclusive; all four Integers are
		// unboxed, so neither side may hold null. For example, with deductible 250–1000 and limit
		// 50000–100000, deductible 500 with limit 100000 matches, while limit 100001 does not.
		return policyCoverage.getCoverage() == coverage &&
				policyCoverage.getDeductible() >= getMinDeductible() &&
				policyCoverage.getDeductible() <= getMaxDeductible() &&
				policyCoverage.getLimit() >= getMinLimit() &&
				policyCoverage.getLimit() <= getMaxLimit();
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public String toString() {
		return "CoverageClass{" +
				"id=" + id +
				", coverage=" + coverage +
				", minDeductible=" + minDeductible +
				", maxDeductible=" + maxDeductible +
				", minLimit=" + minLimit +
				", maxLimit=" + maxLimit +
				", rateRelativity=" + rateRelativity +
				", editable=" + editable +
				'}';
	}

}
