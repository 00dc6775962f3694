/*
 * Keeps items mapped to quantities and maintains running totals as lines change, so the totals
 * never need a rescan of the map. addItem is the one path that changes lines and totals. A
 * negative quantity takes units away, and both removeItem variants call addItem with the negated
 * held quantity. Prices apply the item's discount as a percent off, truncated to
 * Constants.SCALE_OF_AMOUNTS. clear resets the map and the totals together.
 */
package org.dordetix.jent.ejb.shoppingcart.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.dordetix.jent.common.Constants;
import org.dordetix.jent.ejb.orders.entity.Item;

public class ShoppingCart implements Serializable {
  /**
   * Keyed by Item, so lookups rely on Item's equals and hashCode; a line stays in the map only
   * while its quantity is above zero.
   */
  private final Map<Item, Integer> items = new HashMap<Item, Integer>();
  /**
   * Net units across all addItem calls; negative quantities lower it.
   */
  private int count = 0;
  private BigDecimal totalPrice = ZERO;
  private BigDecimal totalOriginalPrice = ZERO;

  private static final BigDecimal ZERO = new BigDecimal("0.00");
  private static final BigDecimal HUNDRED = new BigDecimal("100.00");

  /* queries for total */
  public boolean isEmpty() {
    return items.isEmpty();
  }

  public BigDecimal getTotalPrice() {
    return totalPrice.setScale(Constants.SCALE_OF_AMOUNTS, BigDecimal.ROUND_DOWN);
  }

  /**
   * Overall percent saved, computed in double and truncated to two places: original 20.00 and
   * actual 17.00 give (3 * 100) / 20 = 15.00.
   */
  public BigDecimal getTotalDiscount() {
    if (isEmpty() || totalOriginalPrice.doubleValue() <= 0.0)
      return ZERO; // don't divide by zero!

    return new BigDecimal(((totalOriginalPrice.doubleValue() -
        totalPrice.doubleValue()) * 100) /
        totalOriginalPrice.doubleValue()).
        setScale(2, BigDecimal.ROUND_DOWN);
  }

  /* Queries for individual line items */
  public Item getItem(String itemId) {
    for (Item item : items.keySet()) {
      if (item.getId().equals(itemId)) {
        return item;
      }
    }
    return null;
  }

  public Set<Item> getItems() {
    return items.keySet();
  }

  public int getItemCount() {
    return count;
  }

  public int getQuantity(Item item) {
    return items.get(item);
  }

  public BigDecimal getPrice(Item item) {
    if (!items.containsKey(item))
      throw new IllegalArgumentException(this + " does not contain " + item);
    return calculatePrice(item, getQuantity(item));
  }

  /* record our totals when items are added/removed
   */
  public void addItem(Item item, int quantity) {
    // Zero returns before any total is touched.
    if (quantity == 0) return;

    int originalQuantity =
        items.containsKey(item) ? items.get(item).intValue() : 0;

    int newQuantity = originalQuantity + quantity;

    /* Validate that we are not trying to remove more items
     * than the quantity in the shopping cart
     */
    if (newQuantity < 0)
      throw new IllegalArgumentException(
          quantity + " of " + item + "can not be added to " +
              this + " . Currently has " + originalQuantity);

    if (newQuantity > 0) {
      items.put(item, newQuantity);
    } else {
      items.remove(item);
    }
    count += quantity;

    // Totals move by the delta only: price 10.00, discount 15, quantity 2 adds 20.00 to the
    // original total and 20.00 * 85 / 100 = 17.00 to the actual total, and removing 2 subtracts
    // the same. Dividing by 100 always terminates, so the exact divide cannot throw.
    BigDecimal originalPrice = item.getPrice()
        .multiply(new BigDecimal(quantity));
    BigDecimal discount = item.getDiscount();
    BigDecimal actualPrice = originalPrice.
        multiply(HUNDRED.subtract(discount)).
        divide(HUNDRED).
        setScale(Constants.SCALE_OF_AMOUNTS, BigDecimal.ROUND_DOWN);
    totalPrice = totalPrice.add(actualPrice);
    totalOriginalPrice = totalOriginalPrice.add(originalPrice);
  }

  /**
   * Adding the negated quantity takes the line to zero, drops it from the map and reverses its
   * share of the totals.
   */
  public void removeItem(Item item) {
    if (items.containsKey(item)) {
      int quantity = items.get(item).intValue();
      addItem(item, -quantity);
    }
  }

  /**
   * Linear scan by id; only the first match is removed, and an unknown id is ignored.
   */
  public void removeItem(String itemID) {
    Item toBeRemoved = null;
    for (Item item : items.keySet()) {
      if (item.getId().equals(itemID)) {
        toBeRemoved = item;
        break;
      }
    }

    if (toBeRemoved != null) removeItem(toBeRemoved);
  }

  public void clear() {
    items.clear();
    count = 0;
    totalPrice = ZERO;
    totalOriginalPrice = ZERO;
  }

  private BigDecimal calculatePrice(Item item, int quantity) {
    BigDecimal originalPrice = item.getPrice()
        .multiply(new BigDecimal(quantity));
    BigDecimal discount = item.getDiscount();
    return originalPrice.
        multiply(HUNDRED.subtract(discount)).
        divide(HUNDRED).
        setScale(Constants.SCALE_OF_AMOUNTS, BigDecimal.ROUND_DOWN);
  }
}
