/*
 * Implements both lookups through the inherited entity manager: find passes the class and id
 * straight to it, while findAll builds and runs a JPQL query.
 */
package org.dordetix.service.search;

import java.util.List;


import org.dordetix.jent.service.PersistenceServiceImpl;

public class FinderServiceImpl extends PersistenceServiceImpl
        implements FinderService {

    @Override
    public <T> T find(Class<T> type, Object oid) {
        return getEntityManager().find(type, oid);
    }

    @Override
    public <T> List<T> findAll(Class<T> type) {
        // The class's simple name must match its JPA entity name; for a class Customer this gives
        // SELECT p FROM Customer p.
        String jpql = "SELECT p FROM " + type.getSimpleName() + " p";
        
        return getEntityManager().createQuery(jpql).getResultList();
    }

}
