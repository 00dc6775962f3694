package org.dordetix.jent.ejb.orders.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Version;

/**
 * A dealer: what it has in its account, and the credit it may draw on.
 */
@NamedQueries({
    // Matches only the GOOD_CREDIT rating. The ordering by id makes "first" mean the dealer with
    // the lowest id.
    @NamedQuery(name = Customer.QUERY_WITH_GOOD_CREDIT,
        query = "SELECT c FROM Customer c WHERE c.credit = '" + Customer.GOOD_CREDIT + "' AND c.creditLimit >= :limit ORDER BY c.id")
})
@Entity
@Table(name = "O_CUSTOMER")
public class Customer implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String QUERY_WITH_GOOD_CREDIT = "Customer.selectWithGoodCredit";

    /** The credit rating of a dealer that may order on credit. */
    public static final String GOOD_CREDIT = "GC";

    /** The credit rating of a dealer that pays from its balance only. */
    public static final String BAD_CREDIT = "BC";

    @Id
    @Column(name = "C_ID")
    private Integer id;

    @Column(name = "C_BALANCE", precision = 15, scale = 2)
    private BigDecimal balance;

    @Column(name = "C_CREDIT")
    private String credit;

    @Column(name = "C_CREDIT_LIMIT", precision = 15, scale = 2)
    private BigDecimal creditLimit;

    // Two transactions that change the same dealer's balance at once cannot both commit; the later
    // one fails on the version check.
    @Version
    @Column(name = "C_VERSION")
    private int version;

    protected Customer() {
    }

    public Customer(Integer id, BigDecimal balance, String credit, BigDecimal creditLimit) {
        this.id = id;
        this.balance = balance;
        this.credit = credit;
        this.creditLimit = creditLimit;
    }

    public Integer getId() {
        return id;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    /**
     * @return true if the dealer can pay the amount: from its balance, and with good credit up
     *         to its credit limit beyond it
     */
    public boolean hasSufficientCredit(BigDecimal amount) {
        // Example: with a balance of 1000 and a limit of 5000, good credit can pay up to 6000 and
        // any other rating up to 1000. The balance must not be null, and with good credit neither
        // may the limit.
        BigDecimal available = GOOD_CREDIT.equals(credit) ? balance.add(creditLimit) : balance;
        return available.compareTo(amount) >= 0;
    }

    @Override
    public String toString() {
        return "Customer{id=" + id + ", balance=" + balance + ", credit=" + credit + ", creditLimit=" + creditLimit + '}';
    }
}
