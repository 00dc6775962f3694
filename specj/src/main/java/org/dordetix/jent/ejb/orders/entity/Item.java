/*
 * Maps a row of O_ITEM: a vehicle's name, price, percent discount and category number. The string
 * key is given to the constructor, not generated. Two named queries serve browsing by category:
 * one returns a page of items in id order and the other counts them, and both take a collection of
 * category numbers. Equality and hash go by id alone, so two loaded copies of one row compare
 * equal.
 */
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
 * A vehicle that dealers order; its id is the id of the assembly the factory builds.
 */
@NamedQueries({
    // The categories parameter is bound as a collection for IN. The fixed id order lets callers
    // page through results by offset.
    @NamedQuery(name = Item.QUERY_BY_CATEGORIES,
        query = "SELECT i FROM Item i WHERE i.category IN :categories ORDER BY i.id"),
    @NamedQuery(name = Item.QUERY_COUNT_BY_CATEGORIES,
        query = "SELECT COUNT(i) FROM Item i WHERE i.category IN :categories")
})
@Entity
@Table(name = "O_ITEM")
public class Item implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String QUERY_BY_CATEGORIES = "Item.selectByCategories";
    public static final String QUERY_COUNT_BY_CATEGORIES = "Item.countByCategories";

    // Set only by the constructor; equals and hashCode need it to be non-null.
    @Id
    @Column(name = "I_ID")
    private String id;

    @Column(name = "I_NAME")
    private String name;

    @Column(name = "I_PRICE", precision = 15, scale = 2)
    private BigDecimal price;

    /** Percent off the price. */
    @Column(name = "I_DISCOUNT", precision = 15, scale = 2)
    private BigDecimal discount;

    @Column(name = "I_CATEGORY")
    private int category;

    // Version for optimistic locking: a price changed through setPrice on a stale copy fails at
    // commit.
    @Version
    @Column(name = "I_VERSION")
    private int version;

    protected Item() {
    }

    public Item(String id, String name, BigDecimal price, BigDecimal discount, int category) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.discount = discount;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    /** Items are the same vehicle when their ids are. */
    @Override
    public boolean equals(Object o) {
        // For example, two items with id A are equal even if their names or prices differ.
        return o instanceof Item && id.equals(((Item) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Item{id=" + id + ", name=" + name + ", price=" + price + ", discount=" + discount + '}';
    }
}
