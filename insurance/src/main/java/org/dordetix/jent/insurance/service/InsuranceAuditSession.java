/*
 * Runs the audit checks as a stateless EJB, writing through the Insurance persistence unit and
 * reading back through the separate InsuranceAudit unit. That second unit shows what another
 * persistence context can see after a write. The write-through check calls its own business proxy
 * so that REQUIRES_NEW gives the write and the read their own transactions. The phantom-delete
 * pair holds an uncommitted, flushed delete open while a second request reads. newVehicle can mark
 * its transaction rollback-only for the atomicity check.
 */
package org.dordetix.jent.insurance.service;

import java.sql.SQLException;

import javax.annotation.Resource;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.common.Address;
import org.dordetix.jent.common.AuditValidationException;
import org.dordetix.jent.common.insurance.entity.PolicyHolder;
import org.dordetix.jent.common.insurance.entity.Vehicle;
import org.dordetix.jent.common.util.RandWords;
import org.dordetix.jent.common.util.Utils;

@Stateless
public class InsuranceAuditSession {

    /**
     * Write side: changes made here are what the checks try to observe through emAudit.
     */
    @PersistenceContext(unitName = "Insurance")
    protected EntityManager em;
    
    @PersistenceContext(unitName = "InsuranceAudit")
    protected EntityManager emAudit;
    
    /**
     * Used both to get this bean's own proxy and to mark transactions rollback-only.
     */
    @Resource private SessionContext sessionContext;
    
    public void jpaWriteThroughTest(long policyHolderId) throws SQLException, NamingException, AuditValidationException {
        // Calls must go through the container proxy; calling this.changePhoneNumber directly would
        // skip the REQUIRES_NEW interceptor and keep everything in one transaction.
        InsuranceAuditSession session = sessionContext.getBusinessObject(InsuranceAuditSession.class);
        // Returns only after its own transaction has committed, so the new phone is in the
        // database before the read below.
        String newPhone = session.changePhoneNumber(policyHolderId);
        String phone = session.getPolicyHolderPhone(policyHolderId);
        System.out.println("JPA Write through test new phone for policy holder id = " + policyHolderId + " : " + newPhone);
        System.out.println("JPA Write through test phone for policy holder id = " + policyHolderId + " after update: "  + phone);
        // A mismatch means the committed change was not seen through the audit persistence
        // context.
        if (!phone.equals(newPhone)) {
            String msg = "JPA write through test failed";
            throw new AuditValidationException(msg);
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public String changePhoneNumber(long policyHolderId) {
        // No persist or merge is needed: the holder is managed, so the address change is written
        // when this new transaction commits.
        PolicyHolder ph = em.find(PolicyHolder.class, policyHolderId);
        Address address = ph.getAddress();
        RandWords rw = new RandWords();
        String newPhone = rw.getNextPhoneNumber();
        address.setPhone(newPhone);
        return newPhone;
    }
    
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
    public String getPolicyHolderPhone(long policyHolderId) throws SQLException, NamingException {
        PolicyHolder ph = emAudit.find(PolicyHolder.class, policyHolderId); // Read through the separate audit persistence context.
        Address address = ph.getAddress();
        return address.getPhone();
    }
    
    public void phantomDeleteTest(long policyHolderId) {
        // The delete is flushed so the database holds an uncommitted removal during the wait.
        try {
            PolicyHolder ph = em.find(PolicyHolder.class, policyHolderId);
            em.remove(ph);
            em.flush();
            Utils.sleep(10000);
        } finally {
            // Runs even if find, remove or the wait fails, so the holder is never actually
            // deleted.
            sessionContext.setRollbackOnly();
        }
    }
    
    public void phantomDeleteReadTest(long policyHolderId) throws AuditValidationException {
        PolicyHolder ph = emAudit.find(PolicyHolder.class, policyHolderId); // Read through the separate audit persistence context.
        // Null means the other request's uncommitted delete leaked into this read.
        if (ph == null) {
            throw new AuditValidationException("Phantom Delete test failed");
        }
    }    
    
    /**
     * SUPPORTS lets the count run with or without a caller transaction, so it reads the state left
     * after the previous call's rollback or commit.
     */
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public long getNumberOfVehicles(long policyHolderId) {
        return em.createNamedQuery("PolicyHolder.getVehicleCount", Long.class).setParameter("id", policyHolderId).getSingleResult();
    }
    
    public Vehicle newVehicle(long policyHolderId, String vin, long descriptionId, boolean atomicityTest) {
        PolicyHolder ph = em.find(PolicyHolder.class, policyHolderId);
        Vehicle vehicle = new Vehicle(vin, descriptionId, 12345, null, null);
        // The vehicle only reaches the database through the holder; it is not persisted on its own
        // here.
        ph.addVehicle(vehicle);
        if (atomicityTest) {
            // The vehicle is still returned, but the addition is undone when the transaction ends.
            sessionContext.setRollbackOnly();
        }
        return vehicle;
    } 
}
