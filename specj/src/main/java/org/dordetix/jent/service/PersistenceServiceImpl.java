/*
 * Hands out one entity manager per calling thread and demarcates transactions on it. Supplying a
 * factory object or a set entity manager switches to managed mode, where begin, commit and
 * rollback do nothing and JTA is relied upon. Supplying a persistence unit name creates a factory
 * locally and selects unmanaged mode, where resource-local transactions are used.
 */
package org.dordetix.jent.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * "JPA management facility".
 * 
 */
public class PersistenceServiceImpl implements PersistenceService {
	private EntityManagerFactory emf;
	/**
	 * Keyed by the calling thread, so each thread sees only the entity manager it set or caused to
	 * be created.
	 */
	private Map<Thread, ThreadLocal<EntityManager>> threads = new ConcurrentHashMap<Thread, ThreadLocal<EntityManager>>();
	/**
	 * Remains null until a mode is set, and isManaged treats null as unmanaged.
	 */
	private Boolean managed;
	
	public PersistenceServiceImpl() {

	}
	
	public boolean isManaged() {
		return managed == Boolean.TRUE;
	}

	public void setEntityManagerFactory(EntityManagerFactory emf) {
		this.emf = emf;
		setManagedMode(true);
	}
	
	public void setEntityManagerFactory(String unit) {
		emf = Persistence.createEntityManagerFactory(unit);
		setManagedMode(false);
	}
	
	public void setManagedMode(boolean flag) {
		managed = flag;
	}

	public void setEntityManager(EntityManager em) {
		ThreadLocal<EntityManager> exist = threads.get(Thread.currentThread());
		if (exist == null) {
			exist = new ThreadLocal<EntityManager>();
			exist.set(em);
			threads.put(Thread.currentThread(), exist);
		} else if (exist != em) {
			exist.set(em);
		}
		setManagedMode(true);
	}
	
	/**
	 * The first call on a thread without an entity manager creates one from the factory and keeps
	 * it for that thread. With neither an entry nor a factory, a RuntimeException is thrown.
	 */
	public EntityManager getEntityManager() {
		ThreadLocal<EntityManager> exist = threads.get(Thread.currentThread());
		if (exist != null) {
			return exist.get();
		} else if (emf != null) {
			exist = new ThreadLocal<EntityManager>();
			EntityManager em = emf.createEntityManager();
			exist.set(em);
			threads.put(Thread.currentThread(), exist);
			return em;
		} else {
			throw new RuntimeException();
		}
	}
	
	public void begin() {
		if (isManaged()) {
			return; // do nothing - managed entity manager use JTA for transaction demarcation
		}
		EntityManager em = getEntityManager();
		// Skips begin when a transaction is already active, so nested begin calls share one
		// transaction; commit and rollback make no such check.
		if (! em.getTransaction().isActive()) {
			em.getTransaction().begin();
		}
	}
	
	public void commit() {
		if (isManaged()) {
			return; // do nothing - managed entity manager use JTA for transaction demarcation
		}
		EntityManager em = getEntityManager();
		em.getTransaction().commit();
	}

	public void rollback() {
		if (isManaged()) {
			return; // do nothing - managed entity manager use JTA for transaction demarcation
		}
		EntityManager em = getEntityManager();
		em.getTransaction().rollback();
	}

}
