package org.dordetix.jent.ejb.mfg.session;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.common.AuditValidationException;
import org.dordetix.jent.common.Constants;
import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.ejb.mfg.entity.Assembly;
import org.dordetix.jent.ejb.mfg.entity.Bom;
import org.dordetix.jent.ejb.mfg.entity.Component;
import org.dordetix.jent.ejb.mfg.entity.Inventory;
import org.dordetix.jent.ejb.mfg.entity.WorkOrder;

@Stateless
public class MfgAuditSession implements MfgAuditSessionRemote, MfgAuditSessionLocal {

  @PersistenceContext(unitName = "Mfg")
  private EntityManager emManufacturing;

  /**
   * Checks parts, shared parts, BOMs, work orders and inventory in that order. The first mismatch
   * throws and later checks are skipped.
   */
  public void validateInitialValues(int txRate) throws AuditValidationException{
    final int LIR = Utils.getLIR(txRate);
    final long A = Utils.getA(LIR);
    final long L = Utils.getL(LIR);

    // Parts are 10.75 × A. Example: txRate 345 gives LIR 400, A 40000 and L 1, so 430000 parts,
    // 400000 BOMs and 430000 inventories.
    final long expectedPartsCnt = (long) (A + 9.75 * A);
    final long expectedBomCnt = (A * 10);
    final long expectedWorkOrderCnt = Constants.WORKORDERS_PER_TXRATE * LIR;
    final long expectedInventoryCnt = (long) ((A + 9.75 * A) * L);

    // # of Components should be +- 5%;

    long nComponent = count(emManufacturing, Component.class);
    // Component counts are polymorphic and so include assemblies. The assembly count is a subset
    // of them.
    long nAssembly = count(emManufacturing, Assembly.class);

    boolean isPartsValid = Utils.relativeDifference(nComponent,
        expectedPartsCnt) < Constants._5_PERCENT_ALLOWED_VARIATION;
    if (!isPartsValid) {
      String msg = Utils.auditFailMsg("PARTS", expectedPartsCnt,
          nComponent, Constants._5_PERCENT_ALLOWED_VARIATION);
      throw new AuditValidationException(msg);
    }

    // # of shared Components should be +- 5%
    long expectedSharedCnt = (long) (nAssembly * 0.25);
    // A quarter of the assemblies actually present, truncated.
    System.out.println("MFG Audit : expectedSharedCnt is : " + expectedSharedCnt);

    long sharedCnt = getSharedComponentCount();
    System.out.println("MFG Audit : actual shared Count is : " + sharedCnt);

    // With fewer than 4 assemblies, the expected count is 0. The relative difference is then NaN
    // or infinite, and the check fails.
    boolean isSharingValid = Utils
        .relativeDifference(sharedCnt, expectedSharedCnt) < Constants._5_PERCENT_ALLOWED_VARIATION;

    if (!isSharingValid) {
      String msg = Utils.auditFailMsg(
          "Component SHARING on M_PARTS", expectedSharedCnt,
          sharedCnt, Constants._5_PERCENT_ALLOWED_VARIATION);
      throw new AuditValidationException(msg);
    }

    // # of BOMs should be +- 5%;
    long nBom = count(emManufacturing, Bom.class);

    boolean isBomValid = Utils.relativeDifference(nBom, expectedBomCnt) < Constants._5_PERCENT_ALLOWED_VARIATION;
    if (!isBomValid) {
      String msg = Utils.auditFailMsg("BOM", expectedBomCnt, nBom,
          Constants._5_PERCENT_ALLOWED_VARIATION);
      throw new AuditValidationException(msg);
    }

    // # of work orders should match exactly.
    long nWorkOrder = count(emManufacturing, WorkOrder.class);

    // Must match exactly, unlike the other counts.
    boolean isWorkOrderValid = (nWorkOrder == expectedWorkOrderCnt);

    if (!isWorkOrderValid) {
      String msg = Utils.auditFailMsg("WORKORDER",
          expectedWorkOrderCnt, nWorkOrder);
      throw new AuditValidationException(msg);
    }

    // # of inventories should be within +- 5% of expected
    long nInventory = count(emManufacturing, Inventory.class);

    boolean isInventoryValid = Utils.relativeDifference(nInventory,
        expectedInventoryCnt) < Constants._5_PERCENT_ALLOWED_VARIATION;
    if (!isInventoryValid) {
      String msg = Utils.auditFailMsg("INVENTORY",
          expectedInventoryCnt, nInventory, Constants._5_PERCENT_ALLOWED_VARIATION);
      throw new AuditValidationException(msg);
    }  }

  long count(EntityManager em, Class cls) {
    String jpql = "SELECT COUNT(p) FROM " + cls.getSimpleName() + " p";
    return (Long) em.createQuery(jpql).getSingleResult();
  }

  /**
   * Returns number of shared components, i.e. components whose id contains "SHARE".
   * 
   * @return number of shared components
   */
  public int getSharedComponentCount() {
    // Any "SHARE" within the id matches, not just a prefix.
    String jpql = "SELECT COUNT(p) FROM Component p where p.id like '%SHARE%' ";
    Long result = (Long) emManufacturing.createQuery(jpql).getSingleResult();
    return result.intValue();
  }

  /**
   * Returns number of work orders without a sales order (salesId = 0). 
   * 
   * @return number of work orders without a sales order 
   */
  public int getWorkOrderCountFromPlanned() {
    String jpql = "SELECT COUNT(p) FROM WorkOrder p where p.salesId = 0";
    Long result = (Long) emManufacturing.createQuery(jpql).getSingleResult();
    return result.intValue();
  }

  /**
   * Returns number of work orders belonging to a sales order (salesId > 0). 
   * 
   * @return number of work orders belonging to a sales order 
   */
  public int getWorkOrderCountFromLO() {
    String jpql = "SELECT COUNT(p) FROM WorkOrder p where p.salesId > 0";
    Long result = (Long) emManufacturing.createQuery(jpql).getSingleResult();
    return result.intValue();
  }

  /**
   * Returns number of inventories with a positive quantity in order. 
   * 
   * @return number of depleted components
   */
  public int getDepletedComponentCnt() {
    String jpql = "SELECT COUNT(p) FROM Inventory p WHERE p.quantityInOrder > 0";
    Long result = (Long) emManufacturing.createQuery(jpql).getSingleResult();
    return result.intValue();
  }

  /**
   * Returns the total quantity in order over all inventories. 
   * 
   * @return quantity of depleted components
   */
  public int getQuantityOrdered() {

    // Only positive amounts are summed. A total beyond the int range is truncated by intValue().
    String jpql = "SELECT SUM(p.quantityInOrder) FROM Inventory p WHERE p.quantityInOrder > 0";
    Long result = (Long) emManufacturing.createQuery(jpql).getSingleResult();
    // SUM over no rows yields null
    return result == null ? 0 : result.intValue();
  }

}
