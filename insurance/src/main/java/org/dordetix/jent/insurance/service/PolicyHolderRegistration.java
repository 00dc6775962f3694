/*
 * Registers policy holders as a stateless REST resource at /registration and looks up stored
 * password hashes by email. register receives a Bean Validation–checked holder, swaps its password
 * for PasswordHash.hash of it, persists it and fires a CDI event carrying the stored entity. Any
 * failure in those steps becomes HTTP 500. The password lookup is a plain public method that turns
 * an unknown email into 404.
 */
package org.dordetix.jent.insurance.service;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.Stateless;
import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.dordetix.jent.common.insurance.entity.PolicyHolder;

@Stateless
@Path("/registration")
@Produces("application/json")
public class PolicyHolderRegistration {

    @Inject
    private Logger logger;

    @PersistenceContext(unitName = "Insurance")
    private EntityManager em;

    /**
     * Observers of PolicyHolder events receive each newly persisted holder.
     */
    @Inject
    private Event<PolicyHolder> memberEventSrc;

    @POST
    @Path("/add")
    @Consumes("application/json")
    public void register(@Valid PolicyHolder policyHolder) throws Exception {
        try {
            if (logger.isLoggable(Level.FINE))
                logger.fine("Registering " + policyHolder.getFirstName());
            // Hashing happens before persist, so only the hash is written.
            policyHolder.setPassword(PasswordHash.hash(policyHolder.getPassword()));
            em.persist(policyHolder);
            // Fired after persist within the same transaction, so observers see the holder as
            // already registered.
            memberEventSrc.fire(policyHolder);
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    // Exposed only internally, not as a web service: the login page checks the password against it.
    public String getPolicyHolderPasswordByEmail(String email) {
        try {
            // The named query yields the hash as a single value; if several holders share the
            // email, getSingleResult's exception is not caught here.
            String passwordHash = (String) em.createNamedQuery("PolicyHolder.getPasswordByEmail")
                    .setParameter("email", email).getSingleResult();
            return passwordHash;
        } catch (NoResultException e) {
            logger.warning("No Policy Holder found with an email of " + email);
            // Logged and turned into 404 so the caller can tell an unknown email from a server
            // error.
            throw new WebApplicationException("No Policy Holder found with an email of " + email, Response.Status.NOT_FOUND);
        }
    }

    @Override
    public String toString() {
        return String.format("Registrations [%1$s]", memberEventSrc);
    }

}
