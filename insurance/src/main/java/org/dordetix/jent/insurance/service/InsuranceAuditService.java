/*
 * Serves a JAX-RS resource under /audit that reports row counts and starts consistency checks on
 * the insurance data. The count endpoints read through the InsuranceAudit persistence unit, using
 * Utils.count or PolicyVehicleService. Each returns the number as plain text and turns any
 * exception into HTTP 500. The test endpoints hand their work to the InsuranceAuditSession bean.
 * atomicityTests calls that bean three times per step, reading the vehicle count, adding a vehicle
 * and reading it again, so the counts show whether a rolled-back insert was undone and a committed
 * one kept.
 */
package org.dordetix.jent.insurance.service;

import java.sql.SQLException;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.inject.Inject;
import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Response;

import org.dordetix.jent.common.AuditValidationException;
import org.dordetix.jent.common.insurance.entity.PolicyCoverage;
import org.dordetix.jent.common.insurance.entity.PolicyHolder;
import org.dordetix.jent.common.insurance.entity.Vehicle;
import org.dordetix.jent.common.insurance.entity.VehicleInsurance;
import org.dordetix.jent.common.util.Utils;

/**
 * This For Audit Only
 */

@Path("/audit")
@Produces("application/json")
public class InsuranceAuditService extends Application {
    
    /**
     * Used only by atomicityTests to log each test's outcome with the counts it compared.
     */
    private static final Logger logger = Logger.getLogger(InsuranceAuditService.class.getName());
    
    /**
     * Holds the bean that runs the test transactions; every test endpoint delegates to it.
     */
    @EJB InsuranceAuditSession insuranceAudit;
    
    /**
     * Used by the count endpoints, so counts reflect what the InsuranceAudit unit sees.
     */
    @PersistenceContext(unitName = "InsuranceAudit")
    private EntityManager em;
    
    /**
     * Supplies the vehicle description count, which is not counted through the local
     * EntityManager.
     */
    @Inject PolicyVehicleService policyVehicleService;

    @GET
    @Path("/policyHoldersCount")
    @Produces("text/plain")
    public String getPolicyHoldersCount() {
        try {
            // Any failure, including one inside Utils.count, reaches the client as a 500 with the
            // cause attached.
            return String.valueOf(Utils.count(em, PolicyHolder.class));
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }
    
    @GET
    @Path("/vehiclesCount")
    @Produces("text/plain")
    public String getVehiclesCount() {
        try {
            return String.valueOf(Utils.count(em, Vehicle.class));
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @GET
    @Path("/vehicleInsuranceCount")
    @Produces("text/plain")
    public String getVehicleInsuranceCount() {
        try {
            return String.valueOf(Utils.count(em, VehicleInsurance.class));
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @GET
    @Path("/policyCoverageCount")
    @Produces("text/plain")
    public String getPolicyCoverageCount() {
        try {
            return String.valueOf(Utils.count(em, PolicyCoverage.class));
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @GET
    @Path("/vehicleDescriptionCount")
    @Produces("text/plain")
    public String getVehicleDescriptionCount() {
        try {
            // The boolean argument is passed through as is; its meaning lies in
            // PolicyVehicleService.
            return String.valueOf(policyVehicleService.getVehicleDescriptionCount(true));
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @GET
    @Path("/atomicityTests")
    @Produces("text/plain")
    public String atomicityTests(@QueryParam("policyHolderId") long policyHolderId, @QueryParam("vin") String vin, @QueryParam("descriptionId") long descriptionId) throws AuditValidationException {
        
        boolean test1Pass, test2Pass;
        
        // The baseline is taken once and both tests compare against it, not against the count
        // between them.
        long vehicleCountBefore = insuranceAudit.getNumberOfVehicles(policyHolderId);
        // Passing true makes the bean add the vehicle and then mark its transaction rollback-only,
        // so the insert should be undone.
        insuranceAudit.newVehicle(policyHolderId, vin, descriptionId, true);
        long vehicleCountAfter = insuranceAudit.getNumberOfVehicles(policyHolderId);
        // Example: 3 vehicles before and 3 after means the rolled-back insert left no trace.
        test1Pass = vehicleCountBefore == vehicleCountAfter;
        logger.info(String.format("Test 1:Condition 1: %1$b, initial order count [%2$d] is expected to be equal after [%3$d].",
                test1Pass, vehicleCountBefore, vehicleCountAfter));

        // Same vin and description, but with false, so this insert is expected to commit.
        insuranceAudit.newVehicle(policyHolderId, vin, descriptionId, false);
        vehicleCountAfter = insuranceAudit.getNumberOfVehicles(policyHolderId);
        // Example: before 3 and after 4 passes; if the first insert had not been undone, the count
        // would be 5 and 3+1 would not match.
        test2Pass = vehicleCountBefore+1 == vehicleCountAfter;
        logger.info(String.format("Test 2:Condition 1: %1$b, initial order count [%2$d] is expected to be equal after [%3$d].",
                test2Pass,vehicleCountBefore, vehicleCountAfter));

        // Both outcomes go into one plain-text reply, so a failed test still returns normally
        // rather than as an error.
        StringBuilder sb = new StringBuilder();
        sb.append("atomicity test one ").append(test1Pass ? "passed" : "failed").append(", ");
        sb.append("atomicity test two ").append(test2Pass ? "passed" : "failed");
        return sb.toString();
    }      
    
    @GET
    @Path("/jpaWriteThroughTest")
    @Produces("text/plain")
    public String jpaWriteThroughTest(@QueryParam("policyHolderId") long policyHolderId) throws SQLException, NamingException, AuditValidationException {
        // The bean throws AuditValidationException when the phone read back differs from the one
        // just written, so "ok" means the check passed.
        insuranceAudit.jpaWriteThroughTest(policyHolderId);
        return "ok"; 
    }    
    
    @GET
    @Path("/phantomDeleteTest")
    @Produces("text/plain")
    public String phantomDeleteTest(@QueryParam("policyHolderId") long policyHolderId) {
        // The bean deletes and flushes the holder, then waits in Utils.sleep(10000) before forcing
        // a rollback, so this request stays open while the row is deleted but not committed.
        insuranceAudit.phantomDeleteTest(policyHolderId);
        return "ok"; 
    }  
    
    @GET
    @Path("/phantomDeleteReadTest")
    @Produces("text/plain")
    public String phantomDeleteReadTest(@QueryParam("policyHolderId") long policyHolderId) throws AuditValidationException {
        // Meant to run while phantomDeleteTest is waiting: it fails with AuditValidationException
        // if the uncommitted delete is already visible.
        insuranceAudit.phantomDeleteReadTest(policyHolderId);
        return "ok"; 
    }        
}
