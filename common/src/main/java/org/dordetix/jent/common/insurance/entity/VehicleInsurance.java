/*
 * JPA entity for one company's insurance of a vehicle: its annual premium, the coverage lines it
 * owns, and a hand-written JSON form. toJsonBuilder writes company, premium and coverages, and
 * parseJsonObj reads the same shape back into a fresh coverage list. Neither side carries ids, so
 * a parsed insurance and its coverages have null ids.
 */
package org.dordetix.jent.common.insurance.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.dordetix.jent.json.JsonFactories;

/**
 * The insurance of a vehicle by one company: its annual premium and coverages.
 * A quote is a vehicle insurance not yet accepted.
 */
@Entity
@NamedQuery(name = VehicleInsurance.QUERY_COUNT, query = "select count(i) from VehicleInsurance i")
public class VehicleInsurance implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String QUERY_COUNT = "VehicleInsurance.count";

    @Id
    @GeneratedValue
    private Long id;
    private String company;
    private long annualPremium;
    /**
     * Coverages load with the insurance, follow it through every persistence operation, and are
     * deleted when taken out of the list. The VEHICLEINSURANCE_ID foreign key sits in the
     * PolicyCoverage table.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @JoinColumn(name = "VEHICLEINSURANCE_ID")
    private List<PolicyCoverage> policyCoverages = new ArrayList<>();

    public VehicleInsurance() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public long getAnnualPremium() {
        return annualPremium;
    }

    public void setAnnualPremium(long annualPremium) {
        this.annualPremium = annualPremium;
    }

    public List<PolicyCoverage> getPolicyCoverages() {
        return policyCoverages;
    }

    public void setPolicyCoverages(List<PolicyCoverage> policyCoverages) {
        this.policyCoverages = policyCoverages;
    }

    /**
     * @return this insurance as JSON, under the names JSON-B gives its properties
     */
    public JsonObjectBuilder toJsonBuilder() {
        // company and every coverage kind must be non-null here, because JSON-P rejects a null
        // string value and name() needs a kind.
        JsonArrayBuilder coverages = JsonFactories.getBuilderFactory().createArrayBuilder();
        for (PolicyCoverage pc : policyCoverages) {
            JsonObjectBuilder coverage = JsonFactories.getBuilderFactory().createObjectBuilder()
                    .add("coverage", pc.getCoverage().name())
                    .add("price", pc.getPrice());
            // Deductible and limit are written only when set, so a null stays absent instead of
            // becoming a JSON null.
            if (pc.getDeductible() != null) {
                coverage.add("deductible", pc.getDeductible());
            }
            if (pc.getLimit() != null) {
                coverage.add("limit", pc.getLimit());
            }
            coverages.add(coverage);
        }
        return JsonFactories.getBuilderFactory().createObjectBuilder()
                .add("company", company)
                .add("annualPremium", annualPremium)
                .add("policyCoverages", coverages);
    }

    /**
     * Reads what {@link #toJsonBuilder()} writes into this insurance.
     */
    public void parseJsonObj(JsonObject json) {
        // The company, premium and coverage array keys must be present; if any is missing, these
        // calls throw.
        company = json.getString("company");
        // Read as a long to match the field, since getInt would cut off larger values.
        annualPremium = json.getJsonNumber("annualPremium").longValue();
        // A new list replaces the old one instead of adding to it, so parsing twice does not
        // duplicate lines.
        policyCoverages = new ArrayList<>();
        for (JsonObject coverage : json.getJsonArray("policyCoverages").getValuesAs(JsonObject.class)) {
            PolicyCoverage pc = new PolicyCoverage();
            // valueOf needs the exact enum name that name() writes; any other string throws
            // IllegalArgumentException.
            pc.setCoverage(Coverage.valueOf(coverage.getString("coverage")));
            pc.setPrice(coverage.getJsonNumber("price").longValue());
            // A missing key leaves the Integer null, matching what toJsonBuilder skips.
            if (coverage.containsKey("deductible")) {
                pc.setDeductible(coverage.getInt("deductible"));
            }
            if (coverage.containsKey("limit")) {
                pc.setLimit(coverage.getInt("limit"));
            }
            policyCoverages.add(pc);
        }
    }

    @Override
    public String toString() {
        return "VehicleInsurance{company=" + company + ", annualPremium=" + annualPremium
                + ", policyCoverages=" + policyCoverages + '}';
    }
}
