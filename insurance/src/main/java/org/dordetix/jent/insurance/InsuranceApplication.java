/*
 * Registers the REST layer under the /rest path: one authentication feature, the REST service
 * classes and two exception mappers that turn failures of those services into HTTP responses.
 */
package org.dordetix.jent.insurance;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

import org.dordetix.jent.insurance.filters.AuthenticationFeature;
import org.dordetix.jent.insurance.service.AuthenticationService;
import org.dordetix.jent.insurance.service.DriverInitializationService;
import org.dordetix.jent.insurance.service.InsuranceAgentsService;
import org.dordetix.jent.insurance.service.InsuranceAuditService;
import org.dordetix.jent.insurance.service.PolicyHolderRegistration;
import org.dordetix.jent.insurance.service.PolicyHolderService;
import org.dordetix.jent.insurance.service.PolicyVehicleService;
import org.dordetix.jent.insurance.service.PolicyVehicleTesterService;

@ApplicationPath("/rest")
public class InsuranceApplication extends Application {
	@Override
	public Set<Class<?>> getClasses() {
		// Because this set is non-empty, the runtime uses exactly these classes instead of
		// scanning for annotated ones. A new service or mapper must be added here to be reachable.
		return new HashSet<Class<?>>(
			Arrays.asList(
				//JAX-RS Features
				AuthenticationFeature.class, 
				//JAX-RS Services
				AuthenticationService.class, 
				DriverInitializationService.class, 
				InsuranceAgentsService.class, 
				InsuranceAuditService.class,
				PolicyHolderRegistration.class, 
				PolicyHolderService.class, 
				PolicyVehicleService.class,
				PolicyVehicleTesterService.class,
				//JAX-RS ExceptionHandlers
				ProviderNotFoundExceptionHandler.class, 
				SpecExceptionHandler.class));
	}
}
