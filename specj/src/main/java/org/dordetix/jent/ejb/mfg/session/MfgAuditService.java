/*
 * Audit checks on manufacturing data: initial table sizes for a rate, plus work order and
 * inventory counts.
 */
package org.dordetix.jent.ejb.mfg.session;

import org.dordetix.jent.common.AuditValidationException;

public interface MfgAuditService {

  void validateInitialValues(int workOrderRate) throws AuditValidationException;

  int getWorkOrderCountFromPlanned();

  int getWorkOrderCountFromLO();

  int getDepletedComponentCnt();

  int getQuantityOrdered();

}
