/*
 * Serves the REST search API for vehicle descriptions: each handler delegates to the
 * VehicleService session bean, then turns the result into JSON through the shared builder factory.
 * Lookup lists (makes, years, transmissions, drivetrains, classes, models) become flat arrays,
 * while vehicle lists are built item by item with VehicleDescriptionJsonBuilder. init runs after
 * injection and fills vehicleService from JNDI if injection left it null, and every handler relies
 * on that field. Exceptions are caught per handler and mapped to an empty 500 response, except
 * count, which maps to 404.
 */
package org.dordetix.jent.vehicle;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.dordetix.jent.common.JsonFactoriesSingleton;
import org.dordetix.jent.common.vehicle.entity.VehicleDescription;
import org.dordetix.jent.common.vehicle.entity.VehicleDescriptionsContainer;
import org.dordetix.jent.json.builder.VehicleDescriptionJsonBuilder;
import org.dordetix.jent.vehicle.session.VehicleService;

@RequestScoped
@Path("service")
@Produces(MediaType.APPLICATION_JSON)
public class VehicleSearchService {
	/**
	 * Session bean that every handler delegates to; init can fill it instead of injection.
	 */
	@Inject
	VehicleService vehicleService;
	
  	/**
  	 * Supplies the builder factory used by the three JSON array helpers below.
  	 */
  	@Inject
  	JsonFactoriesSingleton jsonFactories;

	
	private static final Logger logger = Logger
			.getLogger(VehicleSearchService.class.getName());
	
    @PostConstruct
    public void init() {
    	try {
	    	// fall back to a JNDI lookup when injection did not supply the service
	    	if (vehicleService == null) {
	    		logger.warning("looking up VehicleService with JNDI..");
	    		// The lookup uses the module-scoped JNDI name. A NamingException is only printed
	    		// and leaves the field null, so later calls throw inside their try blocks and
	    		// return 500.
	    		vehicleService = (VehicleService) new InitialContext().lookup("java:module/VehicleService");
	    	}
			} catch (NamingException e) {
			e.printStackTrace();
		}
    }
	
	@GET
	@Path("makes")
	public Response getMakes() {
		
		try {
			List<String> list = vehicleService.getMakes();
			// An empty list from the service yields the empty array [] with status 200.
			return Response.ok(getJsonStringArray(list)).build();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error retrieving the list of makes ",e);
			return Response.serverError().build();
		}
	}
	
	@GET
	@Path("years")
	public Response getYears() {
		try {
			List<Integer> list = vehicleService.getYears();
			// Years are added as int values, so the array holds JSON numbers, e.g. [2015,2016].
			return Response.ok(getJsonIntegerArray(list)).build();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error retrieving the list of years ",e);
			return Response.serverError().build();
		}
	}
	
	@GET
	@Path("transmissions")
	public Response getTransmissions() {
		
		try {
			if (logger.isLoggable(Level.FINER))
				logger.finer("List all transmissions ");
			List<String> list = vehicleService.getTransmissions();
			return Response.ok(getJsonStringArray(list)).build();
		} catch (Exception e) {
			logger.info("Error retreiving the list of years "
					+ e.getMessage());
			return Response.serverError().build();
		}
	}
	
	@GET
	@Path("drivetrains")
	public Response getDrivetrains() {
		
		try {
			if (logger.isLoggable(Level.FINER))
				logger.finer("List all drivetrains ");
			List<String> list = vehicleService.getDrivetrain();
			return Response.ok(getJsonStringArray(list)).build();
		} catch (Exception e) {
			logger.info("Error retreiving the list of years "
					+ e.getMessage());
			return Response.serverError().build();
		}
	}
	
	@GET
	@Path("count")
	public Response getCount() {
		
		try {
			if (logger.isLoggable(Level.FINER))
				logger.finer("Get count ");
			// Uses the same quoted-string shape as the audit endpoint, e.g. {"count":"42"}; a
			// failure gives 404.
			return Response.ok(
	                "{\"count\":\"" + String.valueOf(vehicleService.getCount()) 
	                + "\"}",
	                MediaType.APPLICATION_JSON).build();
		} catch (Exception e) {
			logger.info("Error retreiving the count of vehicle descriptions"
					+ e.getMessage());
			return Response.status(Response.Status.NOT_FOUND).build();
		}
	}
	
	@GET
	@Path("vclass")
	public Response getVClass() {
		
		try {
			if (logger.isLoggable(Level.FINER))
				logger.finer("List all vehicle classes ");
			List<String> list = vehicleService.getVClass();
			return Response.ok(getJsonStringArray(list)).build();
		} catch (Exception e) {
			logger.info("Error retreiving the list of years "
					+ e.getMessage());
			return Response.serverError().build();
		}
	}
	
	@GET
	@Path("search")
	public Response search(@Context UriInfo info) 
			throws UnsupportedEncodingException {
		VehicleDescription v = new VehicleDescription();
		
		// Only the first value of each parameter is used, so make=A&make=B filters on A.
		Set<String> keys = info.getQueryParameters().keySet();
		MultivaluedMap<String, String> queryParm = 
				info.getQueryParameters(true);
		
		for (String key:keys) {
			switch (key) {
			case "make": v.setMake(queryParm.getFirst(key)); break;
			case "model": v.setModel(queryParm.getFirst(key)); break;
			// A non-numeric year throws NumberFormatException here, before the try block, so this
			// method does not turn it into a 500 itself.
			case "year": v.setYear(Integer.valueOf(queryParm.getFirst(key))); break;
			case "drivetrain": v.setDrivetrain(queryParm.getFirst(key)); break;
			case "transmission": v.setTransmission(queryParm.getFirst(key)); break;
			case "vclass": v.setVclass(queryParm.getFirst(key));  break;
			case "version": break; // just ignore
			// Any other key is logged and otherwise ignored; the search still runs with the
			// recognised fields.
			default: logger.warning("Unknown Query Parameter encountered!" + " key=" + key + " value=" + queryParm.getFirst(key));
			}
		}
		

		try {
			// VehicleService.search filters only on non-null fields, or a non-zero year, so
			// omitted parameters do not restrict the result and a request with none returns every
			// row.
			List<VehicleDescription> list = vehicleService.search(v);
			return Response.ok(getJsonVehicleArray(list)).build();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error retrieving the list of vehicles ",e);
			return Response.serverError().build();
		}
	}
	
	@GET
	@Path("byIds/{ids}")
	public Response byIds(@PathParam("ids") String ids) {
		try {
		      // The path segment is a dash-separated id list, e.g. byIds/3-17-42 becomes [3, 17,
		      // 42]; a non-numeric part throws NumberFormatException and is answered with 500.
		      List<Long> idList = Arrays.stream(ids.split("-"))
		              .map(Long::parseLong)
		              .collect(Collectors.toList());
			
			List<VehicleDescription> list = vehicleService.getVehicles(idList);
			return Response.ok(getJsonVehicleArray(list)).build();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error retrieving vehicle ",e);
			return Response.serverError().build();
		}
	}
	
	@GET
	@Path("byCategory/{category}")
	public Response byCategory(@PathParam("category") Integer category) {
		try {
			// The category value is bound unchanged to the category parameter of the service's
			// named query.
			List<VehicleDescription> list = vehicleService.getVehiclesByCategory(category);
			return Response.ok(getJsonVehicleArray(list)).build();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error retrieving vehicle ",e);
			return Response.serverError().build();
		}
	}
	
	@GET
	@Path("byMake/{make}")
	public Response getModels(@PathParam("make") String make) {
		
		try {
			// Returns the distinct models of one make as a flat JSON string array.
			List<String> list = vehicleService.getModels(make);
			return Response.ok(getJsonStringArray(list)).build();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error retrieving the list of models ",e);
			return Response.serverError().build();
		}
	}

	@GET
	@Path("byId/{id}")
	public Response getById(@PathParam("id") Long id) {

		try {
			// The entity is handed to the JAX-RS runtime as is, so its JSON form comes from the
			// runtime's entity provider rather than VehicleDescriptionJsonBuilder.
			VehicleDescription result = vehicleService.getVehicle(id);
			return Response.ok(result).build();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error retrieving vehicle ",e);
			return Response.serverError().build();
		}
	}
	
	@POST
	@Path("addVehicles")
  	@Consumes(MediaType.APPLICATION_JSON)
	public Response addVehicles(VehicleDescriptionsContainer vehicleDescriptionsContainer) 
	{
  		try {
			// The whole batch goes to the service in one call; any exception yields an empty 500
			// without logging.
			vehicleService.addVehicles(vehicleDescriptionsContainer.getVehicleDescriptions());
			return Response.ok().build();
  		}
  		catch (Exception e) {
  			return Response.serverError().build();
  		}
	}
	
  	private JsonArray getJsonStringArray(List<String> list) {
  		  		
  		// Each helper takes a fresh builder from the shared factory, so concurrent requests never
  		// share one.
  		JsonArrayBuilder arrayBuilder = jsonFactories.getBuilderFactory().createArrayBuilder();
  		
  		for (String item : list) {
  			arrayBuilder.add(item);
  		}
  		return arrayBuilder.build();
  	}
  	
  	private JsonArray getJsonIntegerArray(List<Integer> list) {
  		  		
  		JsonArrayBuilder arrayBuilder = jsonFactories.getBuilderFactory().createArrayBuilder();
  		
  		for (Integer item : list) {
  			arrayBuilder.add(item.intValue());
  		}
  		return arrayBuilder.build();
  	}
  	
  	/**
  	 * Each vehicle becomes a JSON object through a new VehicleDescriptionJsonBuilder on the shared
  	 * factory, appended in list order.
  	 */
  	private JsonArray getJsonVehicleArray(List<VehicleDescription> list) {
  		  		
  		JsonArrayBuilder arrayBuilder = jsonFactories.getBuilderFactory().createArrayBuilder();
    		
  		for (VehicleDescription item : list) {
  			arrayBuilder.add(new VehicleDescriptionJsonBuilder().buildJson(jsonFactories.getBuilderFactory(), item).build());
  		}
  		return arrayBuilder.build();
  	}
}
