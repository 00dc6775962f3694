/*
 * Declares audit operations on order data: validating initial values for a transaction rate,
 * counting orders and pending large orders, updating an item's price, reading an order total
 * through JDBC, incrementing an order total, and tests of external updates, write-through and
 * phantom deletes.
 */
package org.dordetix.jent.ejb.orders.session;

import java.math.BigDecimal;
import java.sql.SQLException;

import javax.naming.NamingException;

import org.dordetix.jent.common.AuditValidationException;

public interface OrderAuditService {

    void validateInitialValues(int txRate) throws AuditValidationException;

    int getOrderCount();

    void updateItemPrice(String itemID, BigDecimal newItemPrice);

    int getPendingLargeOrderCount();

    void externalUpdateTest() throws SQLException, NamingException, AuditValidationException;

    void jpaWriteThroughTest() throws SQLException, NamingException, AuditValidationException;

    BigDecimal getOrderTotalJDBC(int id) throws SQLException, NamingException;

    BigDecimal incrementOrderTotal(int id);

    void phantomDeleteTest(int custId);

    void phantomDeleteReadTest(int custId) throws AuditValidationException;
}
