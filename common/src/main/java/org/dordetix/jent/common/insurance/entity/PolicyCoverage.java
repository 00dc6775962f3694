/*
 * JPA entity for one coverage line: its kind, an optional deductible and limit, and a price, with
 * a generated id and a named query that counts all rows. Deductible and limit are Integer, so they
 * can be null. The price is a primitive long that starts at 0.
 */
package org.dordetix.jent.common.insurance.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQuery;

/**
 * One coverage of a vehicle insurance, with its deductible, limit and price.
 */
@Entity
@NamedQuery(name = PolicyCoverage.QUERY_COUNT, query = "select count(c) from PolicyCoverage c")
public class PolicyCoverage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Lets callers refer to the count query by this constant instead of repeating the string.
     */
    public static final String QUERY_COUNT = "PolicyCoverage.count";

    /**
     * Null until the entity is persisted and the provider generates it.
     */
    @Id
    @GeneratedValue
    private Long id;
    private Coverage coverage;
    private Integer deductible;
    /**
     * The column is renamed because LIMIT is a reserved word in many SQL dialects.
     */
    @Column(name = "COVERAGE_LIMIT")
    private Integer limit;
    private long price;

    public PolicyCoverage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Coverage getCoverage() {
        return coverage;
    }

    public void setCoverage(Coverage coverage) {
        this.coverage = coverage;
    }

    public Integer getDeductible() {
        return deductible;
    }

    public void setDeductible(Integer deductible) {
        this.deductible = deductible;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "PolicyCoverage{coverage=" + coverage + ", deductible=" + deductible + ", limit=" + limit
                + ", price=" + price + '}';
    }
}
