/*
 * Maps a dealer's order in O_ORDERS together with the lines it owns. An order is created for a
 * customer, with its entry time taken from the clock. It must be persisted to get its generated id
 * before addOrderLine is called, because each line copies that id into its own key. Lines load
 * eagerly in line-number order and cascade every operation from the order. The named queries find
 * a dealer's orders that are neither shipped nor in the bound deferred status, and count a
 * dealer's orders.
 */
package org.dordetix.jent.ejb.orders.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

/**
 * A dealer's order of vehicles, line by line.
 */
@NamedQueries({
    // The caller binds status_deferred, while SHIPPED is written into the query by its full enum
    // path. Both are compared against the stored ordinal.
    @NamedQuery(name = Order.QUERY_OUTSTANDING,
        query = "SELECT o FROM Order o WHERE o.customer.id = :customerId AND o.status <> :status_deferred"
            + " AND o.status <> org.dordetix.jent.ejb.orders.entity.OrderStatus.SHIPPED ORDER BY o.id"),
    @NamedQuery(name = Order.QUERY_COUNT_BY_CUSTOMER,
        query = "SELECT COUNT(o) FROM Order o WHERE o.customer.id = :cid")
})
@Entity
@Table(name = "O_ORDERS")
public class Order implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String QUERY_OUTSTANDING = "Order.selectOutstanding";
    public static final String QUERY_COUNT_BY_CUSTOMER = "Order.countByCustomer";

    // Ids are drawn from the order row of U_SEQUENCES in blocks of 1000; the id is null until the
    // order is persisted.
    @Id
    @TableGenerator(name = "order", table = "U_SEQUENCES", pkColumnName = "S_ID", valueColumnName = "S_NEXTNUM", pkColumnValue = "order", allocationSize = 1000)
    @GeneratedValue(strategy = GenerationType.TABLE, generator = "order")
    @Column(name = "O_ID")
    private Integer id;

    @ManyToOne
    @JoinColumn(name = "O_C_ID", foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private Customer customer;

    @Column(name = "O_TOTAL", precision = 15, scale = 2)
    private BigDecimal total;

    /** Percent off the original price of the lines. */
    @Column(name = "O_DISCOUNT", precision = 15, scale = 2)
    private BigDecimal discount;

    // Stored as the enum's ordinal, so reordering the OrderStatus constants would change what
    // stored rows mean. The constructor leaves it null.
    @Enumerated(EnumType.ORDINAL)
    @Column(name = "O_STATUS")
    private OrderStatus status;

    // The public constructor sets this to the current time.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "O_ENTRY_DATE")
    private Calendar entryDate;

    // The line's order field owns the join. Because of orphanRemoval, a line taken out of this
    // list has its row deleted.
    @OneToMany(mappedBy = "order", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @OrderBy("id")
    private List<OrderLine> orderLines = new ArrayList<OrderLine>();

    @Version
    @Column(name = "O_VERSION")
    private int version;

    protected Order() {
    }

    // Leaves status, total and discount null for the caller to set.
    public Order(Customer customer) {
        this.customer = customer;
        this.entryDate = Calendar.getInstance();
    }

    public Integer getId() {
        return id;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public List<OrderLine> getOrderLines() {
        return orderLines;
    }

    /**
     * Adds the next line to this order, which must have its id already.
     * @return the new line
     */
    public OrderLine addOrderLine(Item item, int quantity, BigDecimal price, Calendar shipDate, BigDecimal itemPrice) {
        // The new number is one past the count of lines held, so with 2 lines the next is 3.
        // Numbers stay unique only while lines are appended and none removed. The order's id must
        // be set, since the line unboxes it.
        OrderLine line = new OrderLine(this, orderLines.size() + 1, item, quantity, price, shipDate, itemPrice);
        orderLines.add(line);
        return line;
    }

    @Override
    public String toString() {
        // Reads customer.getId(), so the customer must be set.
        return "Order{id=" + id + ", customer=" + customer.getId() + ", total=" + total + ", status=" + status
                + ", lines=" + orderLines.size() + '}';
    }
}
