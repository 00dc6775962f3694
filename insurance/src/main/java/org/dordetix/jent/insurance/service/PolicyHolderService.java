/*
 * Serves the signed-in policy holder's record, vehicles and quotes as a stateless REST resource
 * under /secure/policyHolder. The caller's principal name is used as the email key. Holders are
 * loaded by email, then populateDescriptions fills in each vehicle's description from
 * PolicyVehicleService: one direct lookup for a single vehicle, a batch call for several. An
 * optional VehicleServiceCache lets callers avoid repeat lookups. Public overloads taking an email
 * and a cache serve internal callers, while the REST methods pass no cache and wrap unexpected
 * failures as HTTP 500.
 */
package org.dordetix.jent.insurance.service;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

import org.dordetix.jent.common.insurance.data.Quote;
import org.dordetix.jent.common.insurance.entity.PolicyHolder;
import org.dordetix.jent.common.insurance.entity.Vehicle;
import org.dordetix.jent.common.insurance.entity.VehicleInsurance;
import org.dordetix.jent.common.service.VehicleDescriptionTransport;
import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.common.vehicle.entity.VehicleDescription;
import org.dordetix.jent.insurance.filters.AuthenticationFeature;

@Stateless
@Path("/secure/policyHolder")
@Produces("application/json")
public class PolicyHolderService {

    @Inject
    private Logger logger;

    @PersistenceContext(unitName = "Insurance")
    private EntityManager em;

    /**
     * Source of vehicle descriptions for single and batch lookups.
     */
    @Inject private PolicyVehicleService vehicleService;
    
    /**
     * Taken from AuthenticationFeature's static field when the bean instance is created; getUser
     * and update read the principal from it.
     */
    private SecurityContext context = AuthenticationFeature.SECURITY_CONTEXT;

    @GET
    @Path("/get")
    public PolicyHolder getPolicyHolder() {
        try {
            // Passing no cache means each description is fetched from the vehicle service.
            return getCachedPolicyHolderByEmail(getUser(), null);
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @GET
    @Path("/get/{email}")
    public PolicyHolder getPolicyHolderByEmail(@PathParam("email") String email) {
        // Checked outside the try so the 403 is not turned into a 500; a caller may fetch only the
        // record matching its own email.
        if (!email.equals(getUser())) {
            throw new WebApplicationException(Response.Status.FORBIDDEN);
        }
        try {
            return getCachedPolicyHolderByEmail(email, null);
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @GET
    @Path("/vehicles")
    @Consumes("application/x-www-form-urlencoded")
    public Collection<Vehicle> getPolicyHolderVehiclesByEmail() {
        try {
            // An email with no holder makes the helper dereference null, which surfaces here as a
            // 500.
            return getCachedPolicyHolderVehiclesByEmail(getUser(), null);
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @GET
    @Path("/count")
    @Produces("text/plain")
    public String getPolicyHoldersCount() {
        try {
            return String.valueOf(Utils.count(em, PolicyHolder.class));
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @DELETE
    @Path("/remove")
    public Response deletePolicyHolder() {
        try {
            // true (at least one holder removed) gives 200; no matching holder gives 404.
            return (deletePolicyHolderByEmail(getUser()) ? Response.ok().build() : Response.status(Response.Status.NOT_FOUND).build());
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    public boolean deletePolicyHolderByEmail(String email) {
        // Uses getResultList rather than getSingleResult so duplicates on the email are tolerated:
        // each is removed and a warning is logged.
        List<PolicyHolder> policyHolders = em.createNamedQuery("PolicyHolder.getByEmail", PolicyHolder.class).setParameter("email", email)
                .getResultList();
        if (policyHolders.isEmpty()) {
            return false;
        }
        if (policyHolders.size() > 1) {
            logger.warning("Policy holders with identical email: " + policyHolders);
        }
        for (PolicyHolder ph : policyHolders) {
            em.remove(ph);
        }
        return true;
    }

    @GET
    @Path("/vehicle/{vin}")
    public Vehicle getVehicleByVin(@PathParam("vin") String vin) {
        try {
            // No match or several matches raise exceptions from getSingleResult, which reach the
            // client as 500.
            return em.createNamedQuery("Vehicle.getByVin", Vehicle.class).setParameter("vin", vin).getSingleResult();
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }
    
    @POST
    @Path("/quote/add")
    @Consumes("application/json")
    public PolicyHolder addQuoteToPolicyHolder(Quote quote) {
        try {
            return addQuoteToPolicyHolder(getUser(), quote, null);
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }    
    
    // Exposed only internally, not as a web service.
    public PolicyHolder addQuoteToPolicyHolder(String email, Quote quote, VehicleServiceCache vehicleServiceCache) {
        PolicyHolder policyHolder = getCachedPolicyHolderByEmail(email, vehicleServiceCache);                
        if (policyHolder == null) {
            throw new WebApplicationException("No Policy Holder found with an email of " + email, Response.Status.NOT_FOUND);
        }
        // If the quote's vin is not among the holder's vehicles, nothing is replaced, yet the
        // holder is still merged and returned.
        Vehicle vehicle = policyHolder.vehicleByVin(quote.getVin());
        if (vehicle != null) { // remove the prior insurance for this vehicle.
            VehicleInsurance oldInsurance = vehicle.getInsurance();
            if (oldInsurance != null) {
                // The old insurance is removed explicitly before the quote's insurance replaces it
                // on the vehicle.
                em.remove(oldInsurance);
            }
            vehicle.setInsurance(quote.getVehicleQuote());            
        }
        // The holder was loaded by this same EntityManager inside the call, so the returned
        // instance carries the updated vehicle.
        em.merge(policyHolder);
        return policyHolder;
    }     
    
    @PUT
    @Path("/update")
    @Consumes("application/json")
    public void update(PolicyHolder policyHolder) {
        // a REST caller updates only its own record; the pages update the holder they signed in as
        Principal caller = context.getUserPrincipal();
        // With a principal, the stored record and the submitted record must both belong to the
        // caller. Example: a caller signed in as a@x sending id 5 passes only if holder 5's stored
        // email is a@x and the payload's email is also a@x.
        if (caller != null) {
            PolicyHolder stored = em.find(PolicyHolder.class, policyHolder.getId());
            if (stored == null || !stored.getEmail().equals(caller.getName()) || !caller.getName().equals(policyHolder.getEmail())) {
                throw new WebApplicationException(Response.Status.FORBIDDEN);
            }
        }
        try {
            // merge copies the whole submitted state onto the stored holder, not just changed
            // fields.
            em.merge(policyHolder);
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e, Response.Status.INTERNAL_SERVER_ERROR);
        }
    }      
    
    // For internal use only.
    public Collection<Vehicle> getCachedPolicyHolderVehiclesByEmail(String email, 
                VehicleServiceCache vehicleServiceCache) {
        PolicyHolder policyHolder = getCachedPolicyHolderByEmail(email, vehicleServiceCache);
        // No null check: an unknown email leads to a NullPointerException here.
        return policyHolder.getVehicles();
    }
    
    // No shared vehicle description cache is used; callers may supply their own.
    private VehicleServiceCache getVehicleDescriptionCache() {
        // Returns null, so without a caller-supplied cache every description comes from the
        // vehicle service.
        return null;
    }

    public PolicyHolder getCachedPolicyHolderByEmail(String email, 
            VehicleServiceCache vehicleServiceCache) {
        try {
            // getSingleResult is used here, so duplicate emails raise an exception that this
            // method does not catch.
            PolicyHolder policyHolder = em.createNamedQuery("PolicyHolder.getByEmail", PolicyHolder.class).setParameter("email", email)
                    .getSingleResult();
            // here, the policy holder's vehicles have no descriptions; populate them for this policy holder.
            return populateDescriptions(policyHolder, vehicleServiceCache != null ? vehicleServiceCache : getVehicleDescriptionCache());
        } catch (NoResultException e) {
            logger.warning("No Policy Holder found with an email of " + email);
            // Callers must handle null for an unknown email; the REST paths either return it or
            // fail later.
            return null;
        }
    }
    
    public PolicyHolder getCachedPolicyHolderByEmail(String email) {
        return getCachedPolicyHolderByEmail(email, null);
    }

    PolicyHolder populateDescriptions(PolicyHolder ph, VehicleServiceCache vsc) {
        // Holders without a vehicle list, or with an empty one, are returned unchanged with no
        // service call.
        if (ph != null && ph.getVehicles() != null) {
            // If there are no vehicles for the policy holder, avoid the call to PolicyVehicleService. If there are > 1 vehicles:
            // call the plural REST service with the list of ids. Look 'em up in the vsc cache here to prevent subsequent calls
            // to PolicyVehicleService.
            if (ph.getVehicles().size() == 1) {
                ph.getVehicles().get(0).setDescription(getVehicleDescription(ph.getVehicles().get(0).getDescriptionId(), vsc));
            } else if (ph.getVehicles().size() > 1) {
                // The returned list need not follow vehicle order, since cached hits come first,
                // so descriptions are matched to vehicles by id below.
                List<VehicleDescription> descriptions = getVehicleDescriptions(ph.getVehicles(), vsc);
                if (descriptions != null) {
                    // Every description is checked against every vehicle, so one description can
                    // fill several vehicles that share its id.
                    descriptions.forEach(description -> {
                        ph.getVehicles().forEach(vehicle -> {
                            if (vehicle == null || description == null) {
                                throw new RuntimeException("vehicle or description null for policy holder " + ph.toString());
                            } else if (vehicle.getDescriptionId().equals(description.getId())) {
                                vehicle.setDescription(description);
                            }
                        });
                    });
                } else {
                    logger.warning("We got a null object when getting many vehicle descriptions!");
                }
            }
        }
        return ph;
    }
    
    // Returns vehicle description from the vehicle description service, using cache if possible.
    private VehicleDescription getVehicleDescription(Long id, VehicleServiceCache vsc) {
        // A cache hit avoids the service call entirely.
        if (vsc != null && vsc.contains(id)) {
            return vsc.get(id);
        } else {
            // On a miss the description is fetched and, when a cache exists, stored for later
            // calls.
            VehicleDescription vd = vehicleService.getVehicleDescription(id);
            if (vsc != null) {
                vsc.put(vd);
            } // vsc is null if called from getCachedPolicyHolderByEmail(String email) (i.e., vsc not supplied by caller)
            return vd;
        }
    }

    // Returns a list of vehicle descriptions, using cache when possible (vsc != null)
    private List<VehicleDescription> getVehicleDescriptions(List<Vehicle> vehicles, VehicleServiceCache vsc) {
        // Ids keep vehicle order, duplicates included, so two vehicles sharing a description id
        // both count as misses when uncached.
        List<Long> ids = new ArrayList<>();
        vehicles.forEach(v -> ids.add(v.getDescriptionId()));
        List<VehicleDescription> vds = new ArrayList<>();
        List<Long> notFound = new ArrayList<>();

        // Splits ids into cache hits, added at once, and misses to be fetched. Example: ids 7, 9,
        // 11 with 9 cached gives vds [9] and notFound [7, 11].
        ids.forEach(id -> {
            if (vsc!=null && vsc.contains(id)) {
                vds.add(vsc.get(id));
            } else {
                notFound.add(id);
            }
        });
        // A single miss reuses the one-id lookup, which also caches; several misses go to the
        // service in one batch call.
        if (notFound.size() == 1) {
            vds.add(getVehicleDescription(notFound.get(0), vsc));
        } else if (notFound.size() > 1) {
            VehicleDescriptionTransport vdt = new VehicleDescriptionTransport(notFound);
            
            List <VehicleDescription> results = vehicleService.getVehicleDescriptions(vdt);
            if (results == null)
                throw new WebApplicationException("getVehicleDescriptions for " + vdt.asString() + " returned null");
            if (vsc!=null)
                results.forEach(r -> vsc.put(r));
            vds.addAll(results);
        }
        return vds;
    }
        
    private String getUser() {
        // The principal's name is the email used as the lookup key everywhere in this class.
        return context.getUserPrincipal().getName();
    }
}
