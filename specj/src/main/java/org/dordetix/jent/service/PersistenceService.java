/*
 * Defines the operations for obtaining an entity manager and controlling its transactions, in
 * either container-managed or self-managed mode.
 */
package org.dordetix.jent.service;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/**
 * @see PersistenceServiceImpl
 */
public interface PersistenceService {
	EntityManager getEntityManager();

	void setManagedMode(boolean managed);

	boolean isManaged();

	void setEntityManager(EntityManager em);

	void setEntityManagerFactory(String jpaPersistenceUnit);

	void setEntityManagerFactory(EntityManagerFactory jpaEntityManagerFactory);

	void begin();

	void commit();

	void rollback();

}
