/*
 * Serves a JSON REST resource, as a stateless local EJB, that reads, adds, updates and deletes
 * policy holders' vehicles stored in the "Insurance" persistence unit, and lists vehicle models
 * and years. Vehicle descriptions come from the inherited description lookups. Their web target is
 * built by init from the injected host, port, base path and protocol after construction, and built
 * again once setHost and setPort have both been called. addVehicle resolves a vehicle's
 * description to exactly one known description id through the injected search service, then
 * attaches the vehicle to the policy holder found by email. Failures mostly surface as
 * WebApplicationException carrying an HTTP status.
 */
package org.dordetix.jent.insurance.service;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.dordetix.jent.common.JsonFactoriesSingleton;
import org.dordetix.jent.common.SPECjWebTarget;
import org.dordetix.jent.common.insurance.entity.PolicyHolder;
import org.dordetix.jent.common.insurance.entity.Vehicle;
import org.dordetix.jent.common.service.VehicleDescriptionService;
import org.dordetix.jent.common.vehicle.entity.VehicleDescription;
import org.dordetix.jent.insurance.ProviderNotFoundException;
import org.dordetix.jent.insurance.filters.AuthenticationFeature;

/**
 * Session Bean implementation class PolicyVehicleService
 */
@Stateless
@LocalBean
@Path("/secure/policyVehicle")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class PolicyVehicleService extends VehicleDescriptionService {

    @Inject
    JsonFactoriesSingleton jsonFactories;

    @Inject
    private Logger logger;

    @Inject
    VehicleDescriptionService vehicleDescriptionService;

    @Resource(name = "vehicle.service.host")
    String host;

    @Resource(name = "vehicle.service.port")
    Integer port;

    /**
     * The initializer value stays only if the container injects nothing for this resource name;
     * the same holds for protocol below.
     */
    @Resource(name = "vehicle.service.basePath")
    String basePath = "vehicle/rest/service";

    @Resource(name = "vehicle.service.protocol")
    String protocol = "http";

    @PersistenceContext(unitName = "Insurance")
    private EntityManager em;

    /**
     * isHostSet and isPortSet let only the first setHost or setPort call change the value.
     * isWebTargetInitalised is set only by those setters, not by the post-construct init.
     */
    boolean isPortSet;
    boolean isHostSet;
    boolean isWebTargetInitalised;

    @GET
    @Path("/{vin}")
    public Vehicle getVehicle(@PathParam(value = "vin") String vin) {

        Vehicle v;
        try {
            v = em.find(Vehicle.class, vin);
            // Vehicles that are not found skip the description lookup, and the method returns null
            // for them.
            if (v != null) v.setDescription(getVehicleDescription(v.getDescriptionId()));
        } catch (Exception e) {
            // Any failure, including one in the description lookup, becomes a 500 response.
            throw new WebApplicationException("Unexpected Exception", e,
                    Response.Status.INTERNAL_SERVER_ERROR);
        }
        return v;
    }


    @POST
    @Path("/add/{email}")
    @Consumes(MediaType.APPLICATION_JSON)
    public void addPolicyHolderVehicleByEmail(@PathParam(value = "email") String email, @Valid Vehicle vehicle) throws ProviderNotFoundException {
        // A caller may add vehicles only under their own account: the path email must equal the
        // authenticated principal's name, otherwise the answer is 403.
        if (!email.equals(AuthenticationFeature.SECURITY_CONTEXT.getUserPrincipal().getName())) {
            throw new WebApplicationException(Response.Status.FORBIDDEN);
        }
        addVehicle(email, vehicle);
    }

    @PUT
    @Path("/{vin}")
    @Consumes
    public void updateVehicle(Vehicle vehicle) {
        try {
            // The row that gets merged is chosen by the key inside the request body.
            em.merge(vehicle);
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e,
                    Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    @DELETE
    @Path("/{vin}")
    public void deleteVehicle(@PathParam(value = "vin") String vin) {
        // Going through getVehicle turns lookup errors into 500 and a missing VIN into 404 before
        // any removal.
        Vehicle vehicle = getVehicle(vin);
        if (vehicle == null) {
            throw new WebApplicationException("No vehicle with VIN " + vin, Response.Status.NOT_FOUND);
        }
        try {
            deleteVehicle(vehicle);
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e,
                    Response.Status.INTERNAL_SERVER_ERROR);
        }
    }


    public void deleteVehicle(Vehicle vehicle) {
        // remove needs a managed instance, and JPA rejects a detached one, so the vehicle is
        // merged first.
        vehicle = em.merge(vehicle);
        em.remove(vehicle);
    }

    @GET
    @Path("/{make}/models")
    public Response getMakeModels(@PathParam(value = "make") String make) {
        try {
            List<String> models = getModels(make);
            // A null list is turned into an exception, so it is logged and answered like any other
            // lookup failure.
            if (models == null) throw new Exception("getModels for make " + make + " returned null");
            return Response.ok(getJsonStringArray(models)).build();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error retrieving the list of models for make = " + make, e);
            // This endpoint answers errors with an empty 500 response instead of throwing.
            return Response.serverError().build();
        }
    }

    @GET
    @Path("years")
    public Response getCurrentYears() {
        try {
            List<Integer> years = getYears();
            if (years == null)
                throw new Exception("getYears returned null");
            return Response.ok(getJsonIntegerArray(years)).build();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error retrieving the list of years", e);
            return Response.serverError().build();
        }
    }

    @PostConstruct
    public void init() {
        // This runs after injection, so em, host, port, basePath and protocol hold their injected
        // or default values.
        initializeWebTarget(em, SPECjWebTarget.ServiceName.VEHICLESERVICE.toString(), basePath, host, port, protocol);
    }

    /**
     * After setHost("a") then setHost("b"), host stays "a". Once both setters have run and em
     * exists, init runs one more time with the new values, and after that never again.
     */
    public void setHost(String host) {
        if (!isHostSet) {
            this.host = host;
            isHostSet = true;
        }
        if (em != null && !isWebTargetInitalised && isHostSet && isPortSet) {
            init();
            isWebTargetInitalised = true;
        }

    }

    public void setPort(int port) {
        if (!isPortSet) {
            this.port = port;
            isPortSet = true;
        }
        if (em != null && !isWebTargetInitalised && isPortSet && isHostSet) {
            init();
            isWebTargetInitalised = true;
        }
    }


    public void addVehicle(String email, Vehicle v) throws WebApplicationException, ProviderNotFoundException {
        // Takes the first holder with the email, or null. The cast is needed because the named
        // query's result list is untyped.
        PolicyHolder ph = (PolicyHolder) em.createNamedQuery("PolicyHolder.getByEmail").setParameter("email", email)
                .getResultList().stream().findFirst().orElse(null);
        if (v.getDescription() != null) {
            // the description must match exactly one known vehicle description
            List<VehicleDescription> vehicleDescriptions = vehicleDescriptionService.search(v.getDescription());
            // One match copies its id into the vehicle. A null result or several matches give 500,
            // and no match throws ProviderNotFoundException. A null description keeps the
            // descriptionId from the body.
            if (vehicleDescriptions != null && vehicleDescriptions.size() == 1) {
                v.setDescriptionId(vehicleDescriptions.get(0).getId());
            } else if (vehicleDescriptions == null) {
                throw new WebApplicationException("Unexpected exception occurred looking up descriptions found for vehicle: " + v, Response.Status.INTERNAL_SERVER_ERROR);
            } else if (vehicleDescriptions.size() > 1) {
                throw new WebApplicationException("More than one description found for vehicle: " + v, Response.Status.INTERNAL_SERVER_ERROR);
            } else if (vehicleDescriptions.size() == 0) {
                throw new ProviderNotFoundException("No descriptions found for vehicle: " + v);
            }
        }

            // Description errors are raised before a missing policy holder is reported, even
            // though the holder was looked up first.
            try {
                if (ph != null) {
                    ph.addVehicle(v);
                    em.merge(ph);
                } else {
                    logger.info("Could not find Policyholder with email: " + email);
                    throw new WebApplicationException("Could not find Policyholder with email: " + email, Response.Status.NOT_FOUND);
                }
            } catch (WebApplicationException e) {
                // Rethrown as is, so the 404 for a missing holder is not rewrapped as a 500.
                throw e;
            } catch (Exception e) {
                throw new WebApplicationException("Could not add the vehicle of policy holder " + email, e, Response.Status.INTERNAL_SERVER_ERROR);
            }
        }

    /**
     * An empty list yields an empty JSON array. The integer variant below works the same way.
     */
    private JsonArray getJsonStringArray(List<String> list) {
        JsonArrayBuilder arrayBuilder = jsonFactories.getBuilderFactory().createArrayBuilder();
        for (String item : list) {
            arrayBuilder.add(item);
        }
        return arrayBuilder.build();
    }


    private JsonArray getJsonIntegerArray(List<Integer> list) {
        JsonArrayBuilder arrayBuilder = jsonFactories.getBuilderFactory().createArrayBuilder();
        for (Integer item : list) {
            arrayBuilder.add(item);
        }
        return arrayBuilder.build();
    }
}
