package org.dordetix.jent.common.util;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.Query;

/** Loads segments from the database. Assumes segments have been
 *  preloaded.
 * 
 * Query is the named query "loadsegments".
 *
 */
public class DatabaseSegmentLoader implements SegmentLoader {
    
    /** Factory for entity managers. */
    EntityManagerFactory emf; 
    
    /** connection to the database. */
    EntityManager em;
    
    public DatabaseSegmentLoader(String resourceID) {
        // resourceID is a Persistence UNIT NAME
        emf = Persistence.createEntityManagerFactory(resourceID);
    }

    public List<byte[]> load() {
        // Each load uses a fresh entity manager and closes it before returning. The byte arrays
        // are plain values and stay usable afterwards.
        em = emf.createEntityManager();
        try {
            // The persistence unit must define the query "loadsegments", and each result row is
            // taken as one byte array.
            Query q = em.createNamedQuery("loadsegments");
            return q.getResultList();
        } finally {
            em.close();
        }
    }

}
