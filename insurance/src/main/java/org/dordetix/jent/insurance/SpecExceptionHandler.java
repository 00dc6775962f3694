/*
 * Maps AuditValidationException to a response with status 299 and the exception message as body,
 * after logging that message at SEVERE.
 */
package org.dordetix.jent.insurance;

import java.util.logging.Logger;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.dordetix.jent.common.AuditValidationException;

@Provider
public class SpecExceptionHandler implements ExceptionMapper<AuditValidationException> {

	private static final Logger logger = Logger.getLogger(SpecExceptionHandler.class.getName());

	@Override
	public Response toResponse(AuditValidationException e) {
		logger.severe(e.getMessage());
		// 299 lies in the 2xx success class, so a client that tests only for 2xx treats this reply
		// as a success.
		return Response.status(299).entity(e.getMessage()).build();
	}
}
