package org.dordetix.jent.ejb.supplier.session;

import org.dordetix.jent.common.AuditValidationException;

/**
 * Base for both the local and remote audit views. A method added here is exposed to remote clients
 * too, so its parameters, results and thrown exceptions must be serializable for remote calls.
 */
public interface SupplierAuditService {

    /**
     * Checks that the initial database values corresponds to the expected
     * values based on the injection rate.
     * 
     * @param injectionRate
     * @throws AuditValidationException 
     */
    void validateInitialValues(int injectionRate) throws AuditValidationException;
    /**
     * Checks that the run properties in the database corresponds to
     * the expected values based on the injection rate.
     *  
     * @param injectionRate
     * @throws AuditValidationException 
     */
    void validateRunPropertiesFromDB(int injectionRate) throws AuditValidationException;

    /**
     * Returns the number of Purchase Orders in the Supplier domain.
     * @return Total Purchase Order Count
     */
    int getPOCount();

    /**
     * Returns the number of Purchase Order Lines in the Supplier domain.
     * @return Total Purchase Order Line Count
     */
    int getPOLineCount();

    /**
     * Returns the number of Purchase Order Lines that do not yet have a delivery date.
     * @return Total Purchase Order Line Count without a deliver date
     */
    int getOutstandingDeliveriesCnt();
}
