/*
 * Stateless bean that overwrites the integer value of an existing named RunConfig row.
 */
package org.dordetix.jent.ejb.supplier.session;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.ejb.supplier.entity.RunConfig;

@Stateless
public class RunConfigSession implements RunConfigSessionRemote, RunConfigSessionLocal {

	@PersistenceContext(unitName = "Supplier")
	private EntityManager em;

	/**
	 * The row must already exist; find returns null for an unknown name, and setValue would then
	 * fail.
	 */
	public void setPropertyOnDB(String pname, int pvalue) {
		RunConfig rc = em.find(RunConfig.class, pname);
		rc.setValue(pvalue);
		em.merge(rc);
	}
}
