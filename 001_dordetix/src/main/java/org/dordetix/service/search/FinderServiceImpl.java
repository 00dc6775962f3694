package org.dordetix.service.search;

import java.util.List;

import javax.persistence.EntityManager;

import org.dordetix.jent.service.PersistenceServiceImpl;

public class FinderServiceImpl extends PersistenceServiceImpl
        implements FinderService {
    
    private EntityManager em;

    @Override
    public <T> T find(Class<T> type, Object oid) {
        return em.find(type, oid);
    }

    @Override
    public <T> List<T> findAll(Class<T> type) {
        String jpql = "SELECT p FROM " + type.getSimpleName() + " p";
        
        return em.createQuery(jpql).getResultList();
    }

}
