/*
 * Points the injected PolicyVehicleService at a vehicle service host and port taken from optional
 * query parameters, then calls each description lookup as a probe. The collected results stay in a
 * local map, and the response is 204 No Content whenever no call fails. Every failure becomes a
 * 500 response.
 */
package org.dordetix.jent.insurance.service;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.dordetix.jent.common.vehicle.entity.VehicleDescription;

@Path("/")
@Produces("application/json")
public class PolicyVehicleTesterService {

    @EJB
    PolicyVehicleService policyVehicleService;

    private static final Logger logger = Logger.getLogger(PolicyVehicleTesterService.class.getName());

    /**
     * These are fixed probe values: the make is used for the models lookup, and all three fill a
     * sample description.
     */
    Long searchId = -1L;
    String make = "AM General";
    String model = "DJ Po Vehicle";
    Integer year = 2015;

    @POST
    @Path("/vehicleServiceLocation")
    public Response get(@QueryParam(value = "host") String host,
                        @QueryParam(value = "port") String port) {


        try {
            Map<String, Collection<String>> result = new HashMap<>();

            if (host != null) {
                logger.info("Setting host to " + host);
                // Host is set before port. Either setter only rebuilds the web target once both
                // have been given.
                policyVehicleService.setHost(host);
            }
            if (port != null) {
                logger.info("Setting port to " + port);
                // A non-numeric port makes Integer.valueOf throw NumberFormatException, which the
                // catch below turns into a 500.
                policyVehicleService.setPort(Integer.valueOf(port));
            }

            // Each lookup goes through the vehicle service. The first one that throws ends the
            // request with 500.
            result.put("makes", policyVehicleService.getMakes());
            result.put("models", policyVehicleService.getModels(make));
            result.put("transmissions", policyVehicleService.getTransmissions());
            result.put("drivetrain", policyVehicleService.getDrivetrain());
            result.put("years", policyVehicleService.getYearsAsString());
            result.put("vClass", policyVehicleService.getVClass());

            searchId = -1L;
            VehicleDescription v = new VehicleDescription();
            v.setMake(make);
            v.setModel(model);
            v.setYear(year);
            return Response.noContent().build();
        } catch (Exception e) {
            throw new WebApplicationException("Unexpected Exception", e,
                    Response.Status.INTERNAL_SERVER_ERROR);
        }
    }
}
