/*
 * Exposes one GET endpoint that counts VehicleDescription rows through the VehicleAudit
 * persistence unit and returns the number wrapped in a small JSON object.
 */
package org.dordetix.jent.vehicle;

import java.util.logging.Logger;

import javax.enterprise.context.RequestScoped;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.common.vehicle.entity.VehicleDescription;

@RequestScoped
@Path("service/audit")
@Produces("application/json")
public class VehicleSearchAuditService {
	@PersistenceContext(unitName = "VehicleAudit")
	private EntityManager em;
	private static final Logger logger = Logger
			.getLogger(VehicleSearchAuditService.class.getName());	

	@GET
	@Path("count")
	public Response getCount() {
		try {
			// The count is quoted, so a result of 42 goes out as {"count":"42"}, a JSON string
			// rather than a number.
			return Response.ok(
	                "{\"count\":\"" + String.valueOf(Utils.count(em, VehicleDescription.class)) 
	                + "\"}",
	                MediaType.APPLICATION_JSON).build();
		} catch (Exception e) {
			logger.info("Error retrieving the count of vehicle descriptions"
					+ e.getMessage());
			// Any failure, including a database error, is answered with 404 and no body rather
			// than 500.
			return Response.status(Response.Status.NOT_FOUND).build();
		}
	}
	
}
