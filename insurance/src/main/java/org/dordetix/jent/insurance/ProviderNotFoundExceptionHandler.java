/*
 * Maps ProviderNotFoundException to HTTP 404 Not Found, with the exception message as the response
 * body instead of a server error.
 */
package org.dordetix.jent.insurance;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class ProviderNotFoundExceptionHandler implements ExceptionMapper<ProviderNotFoundException> {
	@Override
	public Response toResponse(ProviderNotFoundException e) {
		return Response.status(Response.Status.NOT_FOUND).entity(e.getMessage()).build();
	}
}
