package org.dordetix.jent.ejb.orders.session;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.common.AuditValidationException;
import org.dordetix.jent.common.Constants;
import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.ejb.orders.entity.Customer;
import org.dordetix.jent.ejb.orders.entity.CustomerInventory;
import org.dordetix.jent.ejb.orders.entity.Item;
import org.dordetix.jent.ejb.orders.entity.Order;
import org.dordetix.jent.ejb.orders.entity.OrderLine;
import org.dordetix.jent.loader.DatabaseHelper;

/**
 * Each check returns normally only on success and otherwise throws AuditValidationException with a
 * message.
 */
@Stateless
public class OrderAuditSession  implements OrderAuditSessionLocal, OrderAuditSessionRemote{
	@PersistenceContext(unitName = "Order")
	protected EntityManager em;
	@EJB private CustomerSessionLocal customerService;
	@EJB OrderSessionLocal orderService;
	@Resource private SessionContext sessionContext;

	
	/* convenience utilities to get counts of entity objects
	 * The points we need to verify are:
	 * Customer Count = 7500*LIR
	 * CustomerInventory Count = 56250*LIR
	 * Item = Utils.getA(LIR)
	 * Orders >= 750*LIR
	 * OrderLines = 2250*LIR
	 */
	long count(Class cls){
		// Uses the simple class name as the JPQL entity name, which holds only while entities keep
		// their default names.
		return countByJPQL(cls.getSimpleName());				
	}
	
	long countByJPQL(String alias){
		String jpql = "SELECT COUNT(p) FROM " + alias + " p";
        return (Long) em.createQuery(jpql).getSingleResult();
	}
	
	int countBySQL(String sql){
        return ((Integer) em.createNativeQuery(sql).getSingleResult()).intValue();
	}
	
	
	/* (non-Javadoc)
	 * @see org.dordetix.jent.ejb.orders.session.OrderAuditService#validateInitialValues(int)
	 */
	@Override
	public void validateInitialValues(int txRate) throws AuditValidationException{
		// customer count will be 7500*LIR
		// Orders and Orderline is more compilcated, we use 3000 for now incase the original base is used.
		// Orders will be 3000*LIR/4. OrderlIne 3000*LIR*3/4
			
		int LIR = Utils.getLIR(txRate);
		long A = Utils.getA(LIR);
	
		// E.g. LIR 10 gives 75000 customers, 562500 inventory rows, 7500 orders and 22500 order
		// lines.
		long expectedCustomerCnt = 7500*LIR;
		long expectedCustomerInventoryCnt = (long)(56250.0*LIR);
		long expectedItemCnt = A;		
		long expectedOrderCnt = 750*LIR;			
		long expectedOrderLineCnt = 2250L*LIR;
		
		long nCustomer = count(Customer.class);
		// Customers and items must match exactly, inventory and order lines may differ by the 5
		// percent allowance, orders need only a minimum.
		boolean isCustomerValid = nCustomer == expectedCustomerCnt;
		if(! isCustomerValid){
			String msg = Utils.auditFailMsg("CUSTOMER", expectedCustomerCnt, nCustomer, Constants._5_PERCENT_ALLOWED_VARIATION);
			throw new AuditValidationException(msg);
		}

		long nCustomerInv = count(CustomerInventory.class);
		double diff = Utils.relativeDifference(nCustomerInv, expectedCustomerInventoryCnt);
		boolean isCustomerInvValid = (diff < Constants._5_PERCENT_ALLOWED_VARIATION);
		if(! isCustomerInvValid){
			String msg = Utils.auditFailMsg("CUSTINVENTORY", expectedCustomerInventoryCnt, nCustomerInv, Constants._5_PERCENT_ALLOWED_VARIATION);
			throw new AuditValidationException(msg);
		}
		
		long nItem = count(Item.class);
		boolean isItemValid = nItem == expectedItemCnt;
		if(! isItemValid){
			String msg = Utils.auditFailMsg("ITEM", expectedItemCnt, nItem);			
			throw new AuditValidationException(msg);
		}
		long nOrder = count(Order.class);
		// Only a lower bound: any number of extra orders passes.
		boolean isOrderValid = nOrder >= expectedOrderCnt;
		if(! isOrderValid){
			String msg = Utils.auditFailMsg("ORDER", expectedOrderCnt, nOrder);
			throw new AuditValidationException(msg);
		}

		long nOrderLine = count(OrderLine.class);
		diff = Utils.relativeDifference(nOrderLine, expectedOrderLineCnt);
		boolean isOrderLineValid = diff < Constants._5_PERCENT_ALLOWED_VARIATION;
		if(! isOrderLineValid){
			String msg = Utils.auditFailMsg("ORDERLINE", expectedOrderLineCnt, nOrderLine);
			throw new AuditValidationException(msg);			
		}
		//TODO: add checks to make sure the TotalPrice field of order is correct. 
	
	}	
	
	
	/* (non-Javadoc)
	 * @see org.dordetix.jent.ejb.orders.session.OrderAuditService#externalUpdateTest()
	 */
	@Override
	//The general approach is as follows:
	//Read the customer balance for customer number 1 (by default)
	//Update the customer balance for customer number 1 (via JDBC)
	//Re-read the customer balance for customer number 1 (via JPA)
	//compute the expected values (original + increment)
	//test that the customer balance is the same as that computed
	@TransactionAttribute(TransactionAttributeType.NEVER)
	public void externalUpdateTest() throws SQLException, NamingException, AuditValidationException {
		
		//Table Customer, Column C_BALANCE, increment 10
		
		int customerId=1;
		// Kept as text so the same value goes into the SQL and into the expected sum.
		String increment = "10";
		// With no transaction here, the JDBC update commits on its own between the two reads; the
		// second read matches only if persistence does not return the old state.
		BigDecimal oldBalance=customerService.getCustomer(customerId).getBalance();
		BigDecimal newBalance = oldBalance.add(new BigDecimal(increment));
		System.out.println("the external update test value before update is " + oldBalance);		
		Connection c = DatabaseHelper.getConnection("Order");
		// Autocommit makes the update visible before the JPA re-read.
		c.setAutoCommit(true);
		try{
			// C_VERSION is bumped as well, so the entity's version also shows the row as changed.
			PreparedStatement ps = c.prepareStatement("update O_CUSTOMER set C_BALANCE = C_BALANCE + " + increment+ ", C_VERSION = C_VERSION + 1" + " where C_ID = " + customerId);
			try{
				ps.execute();
			}finally{
				ps.close();
			}
		}finally{
			c.close();
		}
		BigDecimal jpaBalance = customerService.getCustomer(customerId).getBalance();
		System.out.println("the external update test value read via JPA should be " + newBalance + " and is " + jpaBalance);
		// BigDecimal.equals also compares scale, so 10.00 and 10.0 count as different.
		boolean equals = (jpaBalance.equals(newBalance));
		if (!equals) {			
			String msg = "external updates not recognised by JPA";
			throw new AuditValidationException(msg);
		}	
	}
		
	
	/* (non-Javadoc)
	 * @see org.dordetix.jent.ejb.orders.session.OrderAuditService#jpaWriteThroughTest()
	 */
	@Override
	//The general approach is as follows:
	//Read the order total for order number 10
	//Compute the new total
	//Update the order total for order number 10 within a method marked as REQUIRES_NEW
	//Re-read the order total for order number 10 via JDBC in a separate transaction
	//test that the new total is the same as the computed total
	public void jpaWriteThroughTest() throws SQLException, NamingException, AuditValidationException {
		
		//Table Order, Column O_TOTAL, increment 3000
				
		int orderId=10;
		// Called through the business object rather than this, so the container applies
		// REQUIRES_NEW to both calls.
		OrderAuditSessionLocal os=sessionContext.getBusinessObject(OrderAuditSessionLocal.class);
		// The new total commits when this call returns, before the JDBC read runs in a transaction
		// of its own.
		BigDecimal newTotal = os.incrementOrderTotal(orderId);
		BigDecimal jdbcBalance = os.getOrderTotalJDBC(orderId);

		System.out.println("JPA Write through test new order Total for orderid=10: " + newTotal);
		System.out.println("JPA Write through test Total for orderid=10 after update: " + jdbcBalance);
		boolean equals = (jdbcBalance.equals(newTotal));
		if (!equals) {			
			String msg = "JPA write through test failed";
			throw new AuditValidationException(msg);
		}	
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public BigDecimal incrementOrderTotal(int id)  {
		
		// E.g. a stored total of 1250.00 becomes 4250.00.
		String increment = "3000";
		// Both getOrder calls join this new transaction and see the same managed order, so
		// setTotal is written at commit without a merge.
		BigDecimal oldTotal=orderService.getOrder(id).getTotal();
		BigDecimal newTotal = oldTotal.add(new BigDecimal(increment));
		orderService.getOrder(id).setTotal(newTotal);
		return newTotal;
	}
	
	
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public BigDecimal getOrderTotalJDBC(int id) throws SQLException, NamingException {
		
		BigDecimal jdbcBalance = new BigDecimal(0);
		Connection c1 = DatabaseHelper.getConnection("Order");
		try{			
			// Reads the table directly, past the persistence context, to see what was actually
			// committed.
			PreparedStatement ps = c1.prepareStatement("select O_TOTAL from O_ORDERS where O_ID = " + id);
			try{
				ps.execute();
				ResultSet rs = ps.getResultSet();
				rs.next();
				jdbcBalance=rs.getBigDecimal("O_TOTAL");
			}finally{
				ps.close();
			}
		}finally{
			c1.close();
		}
		return jdbcBalance;
	}
	
	
	/**
	 * <p>Get the number of orders for all customers. </p>
	 * 
	 * @return number of orders 
	 */
	public int getOrderCount() {
		String jpql = "SELECT COUNT(p) from Order p";
        Long result =(Long)em.createQuery(jpql).getSingleResult();
		return result.intValue();
	}

	
	
    public int getLargeOrderCount() 
    {
    	// Finds the number of orders with a salesId set (WorkOrders). 
    	String jpql = "SELECT COUNT(p) from WorkOrder p where p.salesId > 0";
        Long result = (Long)em.createQuery(jpql).getSingleResult();
        return result.intValue();
    }
        
    /**
     * 20 is the same threshold above which OrderSession.newOrder sends a line to manufacturing.
     */
    public int getPendingLargeOrderCount() 
    {
    	// Counts the order lines with a quantity above 20 that are not shipped. 
    	String jpql = "SELECT COUNT(p) from OrderLine p"
        				+ " where p.quantity > 20"
        				+ " and p.status <> org.dordetix.jent.ejb.orders.entity.OrderStatus.SHIPPED";

    	Long result = (Long) em.createQuery(jpql).getSingleResult();
        return result.intValue();
    }
	
	/**
	 * <p>Update item price</p>
	 * 
	 * @param itemID
	 */
	public void updateItemPrice(String itemID, BigDecimal newItemPrice) {
		// The item stays managed in the caller's transaction, so the new price is written at
		// commit without a merge.
		Item item = em.find(Item.class, itemID);
		item.setPrice(newItemPrice);
	}
	
	/**
	 * <p>Test phantom delete problem. </p>
     * <p>This method will delete a customer record (with CUST_ID = custId), 
     * wait for 10 sec and rollback the transaction. 
     * The result of the customer deletion is never committed.
     * Another method (phantomDeleteReadTest) is called concurrently with the 
     * deletion: 
     * <pre>
     *     1. phantom delete
     *     2. read the table
     *     3. rollback
     * </pre> 
	 * 
	 * @param custId
	 */
	public void phantomDeleteTest(int custId) {
		try {
			Customer c = em.find(Customer.class, custId);
			em.remove(c);
			// flush issues the delete now, so the row is gone inside the still open transaction
			// while the concurrent reader runs.
			em.flush();
			Utils.sleep(10000);
		} finally {
			// In finally so the delete is never committed, even if the removal or the sleep
			// throws.
			sessionContext.setRollbackOnly();
		}
	}
	
    /**
     * <p>This method is used to test phantom delete problem. </p>
     * <p>This method will verify the existence of a customer record 
     * (with CUST_ID = custId). 
     * Another method (phantomDeleteTest) is called concurrently before this 
     * method:
     * <pre>
     *     1. begin tx
     *     2. delete customer x
     *     3. sleep 10s
     *     4. rollback
     * </pre> 
     * <p>During the time when phantomDeleteTest method has deleted the 
     * customer x, this method should still find the customer x valid.</p>
     */
    public void phantomDeleteReadTest(int custId) throws AuditValidationException {

    	// Passes only if the concurrent, uncommitted delete is not visible to this read.
    	if (!customerService.validateCustomer(custId)) {
    		throw new AuditValidationException("Phantom Delete test failed");
    	}
    }
}
