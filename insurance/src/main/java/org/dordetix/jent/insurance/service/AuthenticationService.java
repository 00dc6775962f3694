package org.dordetix.jent.insurance.service;

import java.util.List;
import java.util.UUID;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.dordetix.jent.common.insurance.entity.AuthToken;

/**
 * Signs a policy holder in to the REST API: the token it issues goes with each /secure request
 * as "Authorization: Bearer token".
 */
@Stateless
@Path("/authentication")
@Produces(MediaType.APPLICATION_JSON)
public class AuthenticationService {

    @PersistenceContext(unitName = "Insurance")
    private EntityManager em;

    @POST
    @Path("/getToken")
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    public AuthToken getToken(@FormParam("email") String email, @FormParam("password") String password) {
        // A list, not getSingleResult, so an unknown email gives an empty list and a 401 instead
        // of an exception; with duplicates the first password decides.
        List<String> passwords = em.createNamedQuery("PolicyHolder.getPasswordByEmail", String.class)
                .setParameter("email", email).getResultList();
        // Unknown email and wrong password get the same 401.
        if (passwords.isEmpty() || !PasswordHash.matches(password, passwords.get(0))) {
            throw new WebApplicationException(Response.Status.UNAUTHORIZED);
        }
        // The random UUID is the entity's key, which is how getEmail finds it with em.find.
        AuthToken token = new AuthToken(UUID.randomUUID().toString(), email);
        em.persist(token);
        return token;
    }

    /**
     * @return the email of the policy holder the token was issued to, or null for an unknown token
     */
    public String getEmail(String token) {
        AuthToken authToken = em.find(AuthToken.class, token);
        return authToken == null ? null : authToken.getEmail();
    }
}
