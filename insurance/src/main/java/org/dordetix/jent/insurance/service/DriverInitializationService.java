package org.dordetix.jent.insurance.service;

import javax.ws.rs.Path;

/**
 * The resource the benchmark driver starts its work on; it offers no operation of its own.
 */
@Path("/driverInitialization")
public class DriverInitializationService {
}
