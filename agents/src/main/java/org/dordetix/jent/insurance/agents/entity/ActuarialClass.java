/*
 * Persists one company's rating table and prices vehicle insurance quotes from it. calculateQuote
 * copies the holder's requested coverages, checks them against the company's default coverage
 * bounds and adds any of the seven listed coverages that are missing. It then averages three rate
 * relativities (coverages, vehicle, driver) and multiplies the result by a base rate. Driver,
 * vehicle and coverage classes are matched by range, and the company defaults apply where nothing
 * matches. The two static counters are shared by every instance in the JVM, and clearEdit resets
 * the editable flags on the child classes.
 */
package org.dordetix.jent.insurance.agents.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.dordetix.jent.common.insurance.data.PolicyHolderData;
import org.dordetix.jent.common.insurance.data.Quote;
import org.dordetix.jent.common.insurance.entity.Coverage;
import org.dordetix.jent.common.insurance.entity.PolicyCoverage;
import org.dordetix.jent.common.insurance.entity.VehicleInsurance;
import org.dordetix.jent.insurance.agents.data.Agent;

/**
 * The representation of insurance actuarial class.
 *
 */
@NamedQueries({
		// QUERY_BY_COMPANY takes a :company parameter; because company carries a unique
		// constraint, it yields at most one row.
		@NamedQuery(name = ActuarialClass.QUERY_ALL, query = "select a from ActuarialClass a"),
		@NamedQuery(name = ActuarialClass.QUERY_BY_COMPANY, query = "select a from ActuarialClass a where a.company = :company"),
		@NamedQuery(name = ActuarialClass.QUERY_COUNT, query = "select count(a.id) from ActuarialClass a")
})
@Entity
@Table(name = "P_ACTUARIAL_CLASS", uniqueConstraints = {@UniqueConstraint(columnNames = {"company"})})
public class ActuarialClass implements Agent, Serializable {

	private static final long serialVersionUID = 5506810812508363628L;
	public static final String QUERY_ALL = "ActuarialClass.getAll";
	public static final String QUERY_COUNT = "ActuarialClass.count";
	public static final String QUERY_BY_COMPANY = "ActuarialClass.getByCompany";

	// The annual premium is BASE_RATE times the averaged relativity, and each coverage's price is
	// BASE_COVERAGE_RATE times its class relativity; both results are truncated to long.
	private static final int BASE_RATE = 500;
	private static final int BASE_COVERAGE_RATE = 50;
	// Every quote gets an entry for each of these coverages that the request lacks, so a default
	// CoverageClass must exist for each one.
	private static final Coverage[] COVERAGES = new Coverage[]{
			Coverage.BODILY_INJURY_LIABILITY,
			Coverage.COLLISION,
			Coverage.COMPREHENSIVE,
			Coverage.MEDICAL_PAYMENTS,
			Coverage.UNINSURED_MOTORIST,
			Coverage.RENTAL,
			Coverage.TOWING
	};

	// Static, so it counts quotes across all instances rather than per company; it is incremented
	// once per calculateQuote.
	public static int quotesCalculated = 0;

	// Counts addCoverage calls across all instances; addDriver, addVehicle and addDefaultCoverage
	// leave it unchanged.
	public static int coveragesAdded = 0;

	// The sequence hands out ids in blocks of 100, so ids need not be consecutive.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "actuarial_seq")
	@SequenceGenerator(name = "actuarial_seq", sequenceName = "P_ACTUARIAL_SEQUENCE", initialValue = 1, allocationSize = 100)
	private int id;
	@Size(min = 3, max = 25)
	@NotNull
	@Column(nullable = false)
	private String company;

	// Used when no DriverClass matches the policy holder; it is bounded to 0.1–10.0 like every
	// relativity.
	@DecimalMax(value = "10.0")
	@DecimalMin(value = "0.1")
	@NotNull
	private Float defaultDriverRate;

	// Used when no VehicleClass matches the holder's vehicle.
	@DecimalMax(value = "10.0")
	@DecimalMin(value = "0.1")
	@NotNull
	private Float defaultVehicleRate;

	// Holds the fallback bounds and relativity for each Coverage, looked up by getDefaultCoverage,
	// and also the bounds that requested deductibles and limits are adjusted against. It starts
	// empty, while the other sets stay null until they are set, added to or loaded.
	@JoinColumn
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private Set<CoverageClass> defaultCoverages = new HashSet<CoverageClass>();

	@JoinColumn
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private Set<CoverageClass> coverages;

	// Loaded eagerly and cascaded with the parent, so these sets are usable after the entity is
	// loaded and are saved or removed together with it.
	@JoinColumn
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private Set<DriverClass> drivers;

	@JoinColumn
	@OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
	private Set<VehicleClass> vehicles;

	public ActuarialClass() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public Set<CoverageClass> getCoverages() {
		return coverages;
	}

	public void setCoverages(Set<CoverageClass> coverages) {
		this.coverages = coverages;
	}

	public Set<DriverClass> getDrivers() {
		return drivers;
	}

	public void setDrivers(Set<DriverClass> drivers) {
		this.drivers = drivers;
	}

	public Set<VehicleClass> getVehicles() {
		return vehicles;
	}

	public void setVehicles(Set<VehicleClass> vehicles) {
		this.vehicles = vehicles;
	}

	/*
	Find appropriate driver class. If nothing is found, return default rate
	 */
	private float getDriverRateRelativity(PolicyHolderData policyHolder) {
		// The first match in set iteration order wins, so if two bands overlap, the relativity
		// returned depends on that order.
		for (DriverClass driver : drivers) {
			if (driver.matchesWithPolicyHolder(policyHolder)) {
				return driver.getRateRelativity();
			}
		}
		return getDefaultDriverRate();
	}

	/*
	Find appropriate vehicle class. If nothing is found, return default rate
	*/
	private float getVehicleRateRelativity(PolicyHolderData policyHolder) {
		for (VehicleClass vehicle : vehicles) {
			if (vehicle.matchesWithPolicyHolder(policyHolder.getVehicle())) {
				return vehicle.getRateRelativity();
			}
		}
		return getDefaultVehicleRate();
	}

	/*
	Get sum of relavity rates and compute the coverage rate relativity by finding
	a parent class for each coverage. If none is found, get the default one.
	 */
	private float getCoverageCost(List<PolicyCoverage> policyCoverages) {
		// Sums each coverage's relativity and, as a side effect, sets its price; for example,
		// relativity 1.37 gives (long)(50 * 1.37) = 68.
		float coverageRateRelativity = 0;
		for (PolicyCoverage policyCoverage : policyCoverages) {
			boolean matchedCoverage = false;
			for (CoverageClass coverage : coverages) {
				if (coverage.matchesWithPolicyCoverage(policyCoverage)) {
					coverageRateRelativity += coverage.getRateRelativity();
					policyCoverage.setPrice((long) (BASE_COVERAGE_RATE * coverage.getRateRelativity()));
					matchedCoverage = true;
					break;
				}
			}
			// No class of this company matched the coverage's deductible and limit, so the default
			// class for that coverage supplies both the sum term and the price.
			if (!matchedCoverage) {
				coverageRateRelativity += getDefaultCoverage(policyCoverage.getCoverage()).getRateRelativity();
				policyCoverage.setPrice((long) (BASE_COVERAGE_RATE * getDefaultCoverage(policyCoverage.getCoverage()).getRateRelativity()));
			}
		}
		// When reached from calculateQuote the list is never empty, because missing coverages were
		// added first; for example, an empty request becomes seven entries.
		return coverageRateRelativity / policyCoverages.size();
	}

	/*
	Average the rate relativities of coverages, driver and vehicle
	 */
	private float getCompleteRateRelativity(PolicyHolderData policyHolder, List<PolicyCoverage> coverages) {
		// Unweighted mean of three relativities; for example, coverages 1.2, vehicle 0.9 and
		// driver 1.5 give 3.6 / 3 = 1.2, and calculateQuote then sets a premium of (long)(500 *
		// 1.2) = 600.
		float rate = (getCoverageCost(coverages) + getVehicleRateRelativity(policyHolder) + getDriverRateRelativity(policyHolder));
		return rate / 3;
	}

	@Override
	public String toString() {
		// Prints the driver and vehicle counts instead of their contents, and expects both sets to
		// be non-null.
		return "ActuarialClass{" +
				"\nid=" + id +
				"\ncompany='" + company + '\'' +
				"\ncoverages=" + coverages +
				"\ndefault coverages =" + defaultCoverages +
				"\ndNumber of drivers =" + drivers.size() +
				"\nNumber of vehicles =" + vehicles.size() +
				'}';
	}

	// The add methods create their set on first use, so they work on a newly constructed instance
	// whose sets are still null.
	public void addDriver(DriverClass driver) {
		if (drivers == null) {
			drivers = new HashSet<DriverClass>();
		}
		drivers.add(driver);
	}

	public void addCoverage(CoverageClass coverage) {
		if (coverages == null) {
			coverages = new HashSet<CoverageClass>();
		}
		coverages.add(coverage);
		coveragesAdded++;
	}

	public void addVehicle(VehicleClass vehicle) {
		if (vehicles == null) {
			vehicles = new HashSet<VehicleClass>();
		}
		vehicles.add(vehicle);
	}

	/*
	Clear state of UI, so we cannot show forms for editing after the initial load
	 */
	public void clearEdit() {
		// Expects drivers, vehicles and coverages all to be non-null; defaultCoverages are left
		// untouched.
		for (DriverClass driver : drivers) {
			driver.setEditable(false);
		}
		for (VehicleClass vehicle : vehicles) {
			vehicle.setEditable(false);
		}
		for (CoverageClass coverage : coverages) {
			coverage.setEditable(false);
		}
	}

	public Float getDefaultVehicleRate() {
		return defaultVehicleRate;
	}

	public void setDefaultVehicleRate(Float defaultVehicleRate) {
		this.defaultVehicleRate = defaultVehicleRate;
	}

	public Float getDefaultDriverRate() {
		return defaultDriverRate;
	}

	public void setDefaultDriverRate(Float defaultDriverRate) {
		this.defaultDriverRate = defaultDriverRate;
	}

	public Set<CoverageClass> getDefaultCoverages() {
		return defaultCoverages;
	}

	public void setDefaultCoverages(Set<CoverageClass> defaultCoverages) {
		this.defaultCoverages = defaultCoverages;
	}

	// Linear search of the default set by Coverage; it returns null when the company has no
	// default for that coverage, and the callers here assume one exists.
	private CoverageClass getDefaultCoverage(Coverage coverage) {
		for (CoverageClass coverageClass : getDefaultCoverages()) {
			if (coverageClass.getCoverage().equals(coverage)) {
				return coverageClass;
			}
		}
		return null;
	}

	@Override
	public String getName() {
		return getCompany();
	}

	@Override
	public Quote calculateQuote(PolicyHolderData policyHolderData) {
		VehicleInsurance quote = new VehicleInsurance();
		quote.setCompany(getCompany());
		List<PolicyCoverage> coverages = new ArrayList<PolicyCoverage>();
		if (policyHolderData.getPolicyCoverages() != null) {
			// each quote works on copies, the same data is quoted by every agent
			for (PolicyCoverage requested : policyHolderData.getPolicyCoverages()) {
				coverages.add(createNewPolicyCoverage(requested.getCoverage(), requested.getDeductible(), requested.getLimit()));
			}
		}
		// This must run before rating, because it fills null deductibles and limits that
		// getCoverageCost's matching unboxes, and it adds missing coverages so the average has a
		// nonzero divisor.
		verifyCoverageCorrectness(coverages);
		quote.setAnnualPremium((long) (BASE_RATE * getCompleteRateRelativity(policyHolderData, coverages)));
		quote.setPolicyCoverages(coverages);
		quotesCalculated++;
		// The Quote is keyed by the vehicle's VIN, so policyHolderData.getVehicle() must be
		// non-null; vehicle matching needs it too.
		return new Quote(policyHolderData.getVehicle().getVin(), quote);
	}

	// Adjusts each coverage against the default class for its Coverage, not the matched class. A
	// null deductible takes maxDeductible, a null limit takes maxLimit, a deductible below
	// minDeductible is raised and a limit above maxLimit is lowered. For example, bounds 250–1000
	// and a requested deductible of 100 give 250.
	private void verifyCoverageCorrectness(List<PolicyCoverage> policyHolderCoverages) {
		for (PolicyCoverage policyCoverage : policyHolderCoverages) {
			// first, apply deductibles according to the bounds
			CoverageClass coverageClass = getDefaultCoverage(policyCoverage.getCoverage());
			if (policyCoverage.getDeductible() == null) {
				policyCoverage.setDeductible(getDefaultCoverage(policyCoverage.getCoverage()).getMaxDeductible());
			}
			if (policyCoverage.getLimit() == null) {
				policyCoverage.setLimit(getDefaultCoverage(policyCoverage.getCoverage()).getMaxLimit());
			}
			if (policyCoverage.getDeductible() < coverageClass.getMinDeductible()) {
				policyCoverage.setDeductible(coverageClass.getMinDeductible());
			}
			if (policyCoverage.getLimit() > coverageClass.getMaxLimit()) {
				policyCoverage.setLimit(coverageClass.getMaxLimit());
			}
		}
		// then add any possible missing coverages
		if (policyHolderCoverages.size() < COVERAGES.length) {
			// Runs only when there are fewer entries than COVERAGES; each added coverage takes its
			// default class's highest deductible and lowest limit.
			for (Coverage coverage : COVERAGES) {
				if (!hasCoverage(policyHolderCoverages, coverage)) {
					CoverageClass defaultCoverage = getDefaultCoverage(coverage);
					policyHolderCoverages.add(createNewPolicyCoverage(coverage, defaultCoverage.getMaxDeductible(), defaultCoverage.getMinLimit()));
				}
			}
		}
	}


	private PolicyCoverage createNewPolicyCoverage(Coverage coverage, Integer deductible, Integer limit) {
		PolicyCoverage pc = new PolicyCoverage();
		pc.setCoverage(coverage);
		pc.setDeductible(deductible);
		pc.setLimit(limit);
		return pc;
	}

	// Enum constants are compared by identity, and the first hit ends the search.
	private boolean hasCoverage(List<PolicyCoverage> coverages, Coverage coverage) {
		for (PolicyCoverage policyCoverage : coverages) {
			if (policyCoverage.getCoverage() == coverage) {
				return true;
			}
		}
		return false;
	}

	// Guards against a null set, which setDefaultCoverages can leave behind.
	public void addDefaultCoverage(CoverageClass coverageClass) {
		if (defaultCoverages == null) {
			defaultCoverages = new HashSet<CoverageClass>();
		}
		defaultCoverages.add(coverageClass);
	}
}
