/*
 * Audits the Supplier persistence unit by counting entity rows with JPQL and comparing them with
 * values expected for an injection rate. It also reads run settings stored as RunConfig rows. Each
 * validation method checks in a fixed order and throws AuditValidationException, with a message
 * from Utils.auditFailMsg, at the first mismatch, so later checks never run. The count helpers
 * serve both the validations and the public count getters.
 */
package org.dordetix.jent.ejb.supplier.session;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.common.AuditValidationException;
import org.dordetix.jent.common.Constants;
import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.ejb.supplier.entity.PurchaseOrder;
import org.dordetix.jent.ejb.supplier.entity.PurchaseOrderLine;
import org.dordetix.jent.ejb.supplier.entity.RunConfig;
import org.dordetix.jent.ejb.supplier.entity.SComponent;
import org.dordetix.jent.ejb.supplier.entity.Supplier;
import org.dordetix.jent.ejb.supplier.entity.SupplierComponent;

@Stateless
public class SupplierAuditSession implements SupplierAuditSessionRemote, SupplierAuditSessionLocal {
    @PersistenceContext(unitName = "Supplier")
    protected EntityManager em;

    /**
     * Builds the query from the class's simple name, relying on the entity name matching it:
     * Supplier.class becomes SELECT COUNT(p) FROM Supplier p.
     */
    long count(Class<?> cls) {
        String alias = cls.getSimpleName();
        String jpql = "SELECT COUNT(p) FROM " + alias + " p";
        return countByJPQL(jpql);
    }

    /**
     * JPQL COUNT yields a Long, which is unboxed to long here.
     */
    long countByJPQL(String jpql) {
        return (Long) em.createQuery(jpql).getSingleResult();
    }

    /**
     * Native queries return the driver's own numeric type; this cast requires it to be an Integer.
     */
    int countBySQL(String sql) {
        return (Integer) em.createNativeQuery(sql).getSingleResult();
    }

    @Override
    public void validateInitialValues(int injectionRate) throws AuditValidationException {
        // Determine the validation criteria based on the injection rate
        int LIR = Utils.getLIR(injectionRate);
        long A = Utils.getA(LIR);
        long L = Utils.getL(LIR);
        
        // expected loaded entity counts
        final long expectedSupplierCnt = Constants.SUPPLIER_COUNT;
        // Expected counts are truncated to whole numbers: A = 2 and L = 3 give 9.75 * 6 = 58.5, so
        // 58 components are expected.
        final long expectedSComponentCnt = (long) (9.75 * A * L);
        final long expectedSupplierComponentCnt = (long) (9.75 * A * expectedSupplierCnt);
        // Orders and lines scale with LIR: LIR 10 expects 200 orders and 1000 lines.
        final long expectedPurchaseOrderCnt = (long) (20.0 * LIR);
        final long expectedPurchaseOrderLineCnt = (long) (100.0 * LIR);

        // audit currently has a 5% tolerance for initial loaded counts
        final double AUDIT_TOLERANCE = 0.05;

        // Checks that S_SUPPLIER is loaded correctly
        long nSupplier = count(Supplier.class);
        // The supplier count must match exactly; the other tables only need to fall within the
        // tolerance.
        boolean isSupplierValid = nSupplier == expectedSupplierCnt;
        if(!isSupplierValid) {
            String msg = Utils.auditFailMsg("SUPPLIER", expectedSupplierCnt, nSupplier);
            throw new AuditValidationException(msg);
        }

        // Checks that S_COMPONENT is loaded correctly
        long nSComponent = count(SComponent.class);
        // The comparison is strict, so a relative difference of exactly 0.05 fails.
        boolean isSComponentValid = Utils.relativeDifference(nSComponent, expectedSComponentCnt) < AUDIT_TOLERANCE;
        if(!isSComponentValid) {
            String msg = Utils.auditFailMsg("S_COMPONENT", expectedSComponentCnt, nSComponent, AUDIT_TOLERANCE);
            throw new AuditValidationException(msg);
        }

        // Checks that S_SUPP_COMPONENT is loaded correctly
        long nSupplierComponent = count(SupplierComponent.class);
        boolean isSupplierComponentValid = Utils.relativeDifference(nSupplierComponent, expectedSupplierComponentCnt) < AUDIT_TOLERANCE;
        if(!isSupplierComponentValid){
            String msg = Utils.auditFailMsg("S_SUPP_COMPONENT", expectedSupplierComponentCnt, nSupplierComponent, AUDIT_TOLERANCE);
            throw new AuditValidationException(msg);
        }

        // Checks that S_PURCH_ORDER is loaded correctly
        long nPurchaseOrder = count(PurchaseOrder.class);
        boolean isPurchaseOrderValid = Utils.relativeDifference(nPurchaseOrder, expectedPurchaseOrderCnt) < AUDIT_TOLERANCE;
        if(!isPurchaseOrderValid){
            String msg = Utils.auditFailMsg("S_PURCH_ORDER", expectedPurchaseOrderCnt, nPurchaseOrder, AUDIT_TOLERANCE);
            throw new AuditValidationException(msg);
        }

        // Checks that S_PURCH_ORDERLINE is loaded correctly
        long nPurchaseOrderLine = count(PurchaseOrderLine.class);
        boolean isPurchaseOrderLineValid = Utils.relativeDifference(nPurchaseOrderLine, expectedPurchaseOrderLineCnt) < AUDIT_TOLERANCE;
        if(!isPurchaseOrderLineValid){
            String msg = Utils.auditFailMsg("S_PURCH_ORDERLINE", expectedPurchaseOrderLineCnt, nPurchaseOrderLine, AUDIT_TOLERANCE);
            throw new AuditValidationException(msg);
        }

    }

    @Override
    public void validateRunPropertiesFromDB(int injectionRate) throws AuditValidationException {
        // All three properties are read first, so a missing row fails before any value is
        // compared.
        long iptx = getRunPropertyFromDB(em, "itemsPerTxRate");
        long mipl = getRunPropertyFromDB(em, "maxItemsPerLoc");
        long dbtx = getRunPropertyFromDB(em, "txRate");

        // txRate must equal the requested injection rate; the other two must match fixed
        // constants.
        boolean doesTxMatch = dbtx == injectionRate;
        if(!doesTxMatch) {
            String msg = Utils.auditFailMsg("S_RUN_CONFIG, txRate not configured correctly, try reloading db ", injectionRate, dbtx);
            throw new AuditValidationException(msg);
        }

        boolean isItemsPerTxValid = iptx == Constants.ITEMS_PER_TXRATE; //itemsPerTxRate
        if(!isItemsPerTxValid) {
            String msg = Utils.auditFailMsg("itemsPerTxRate not configured correctly, try reloading db ", Constants.ITEMS_PER_TXRATE, iptx);
            throw new AuditValidationException(msg);
        }

        boolean isMaxItemsPerLocValid = mipl == Constants.MAX_ITEMS_PER_LOC; //maxItemsPerLoc
        if(!isMaxItemsPerLocValid) {
            String msg = Utils.auditFailMsg("maxItemsPerLoc not configured correctly, try reloading db ", Constants.MAX_ITEMS_PER_LOC, mipl);
            throw new AuditValidationException(msg);
        }
    }

    @Override
    public int getPOCount() {
        // Counts above Integer.MAX_VALUE wrap when narrowed to int.
        return Long.valueOf(count(PurchaseOrder.class)).intValue();
    }

    @Override
    public int getPOLineCount() {
        return Long.valueOf(count(PurchaseOrderLine.class)).intValue();
    }

    @Override
    public int getOutstandingDeliveriesCnt(){
        String jpql = "SELECT COUNT(p) FROM PurchaseOrderLine p WHERE p.deliveryDate IS NULL";
        // Only lines with a null delivery date count as outstanding.
        return ((Long) em.createQuery(jpql).getSingleResult()).intValue();
    }

    /**
     * Looks the property up by name in the given entity manager; a missing row becomes an audit
     * failure instead of a returned value.
     */
    public long getRunPropertyFromDB(EntityManager em, String p) throws AuditValidationException {
        RunConfig config = em.find(RunConfig.class, p);
        if (config == null) {
            throw new AuditValidationException("S_RUN_CONFIG has no " + p + ", try reloading db");
        }
        return config.getValue();
    }
}
