/*
 * Reads and writes ActuarialClass entities through the "Provider" persistence unit. Lookups go
 * through the named queries ActuarialClass.getAll and ActuarialClass.getByCompany, and writes go
 * through persist and merge.
 */
package org.dordetix.jent.insurance.agents.service;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.insurance.agents.entity.ActuarialClass;

@Stateless public class ActuarialService {
    private static final Logger LOGGER = Logger.getLogger(ActuarialService.class.getName());

    @PersistenceContext(unitName = "Provider")
    private EntityManager em;

    public List<ActuarialClass> getAllActuarialClasses(){
        try{
            return em.createNamedQuery("ActuarialClass.getAll", ActuarialClass.class)
                    .getResultList();
        } catch(NoResultException ex){
            LOGGER.info("Did not find any ActuarialClass entities");
            return new ArrayList<>();
        }
    }

    /**
     * Returns null when no row matches the company. If more than one row matches, getSingleResult
     * throws NonUniqueResultException, which is not caught here.
     */
    public ActuarialClass getAgentByCompany(String company){
        try{
            return em.createNamedQuery("ActuarialClass.getByCompany", ActuarialClass.class)
                    .setParameter("company", company)
                    .getSingleResult();
        } catch(NoResultException ex){
            LOGGER.info("Did not find any agent with name: " + company);
            return null;
        }
    }

    public void createActuarialClass(ActuarialClass actuarialClass){
        em.persist(actuarialClass);
    }

    /**
     * merge returns the managed instance, so callers should keep the returned object; the argument
     * is not attached to the context.
     */
    public ActuarialClass updateActuarialClass(ActuarialClass actuarialClass){
        return em.merge(actuarialClass);
    }
}
