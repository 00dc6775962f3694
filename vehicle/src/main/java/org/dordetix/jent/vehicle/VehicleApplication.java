/*
 * Registers the JAX-RS application under /rest with JSON output, serving two resource classes:
 * vehicle search and the audit count endpoint.
 */
package org.dordetix.jent.vehicle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Application;

@ApplicationPath("/rest")
@Produces("application/json")
public class VehicleApplication extends Application {
	public Set<Class<?>> getClasses() {
		return new HashSet<Class<?>>(Arrays.asList(  
				VehicleSearchService.class,
				VehicleSearchAuditService.class
				));
	}
}
