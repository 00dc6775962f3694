/*
 * Declares sending order lines to manufacturing, tagged with a location number.
 */
package org.dordetix.jent.ejb.orders.session;

import java.util.List;

import org.dordetix.jent.ejb.orders.entity.OrderLine;

public interface LargeOrderSenderService {

    void sendOrdersToManufacturing(List<OrderLine> orders, int location);
}
