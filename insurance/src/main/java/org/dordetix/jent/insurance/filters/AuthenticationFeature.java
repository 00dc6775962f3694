package org.dordetix.jent.insurance.filters;

import java.security.Principal;

import javax.annotation.Priority;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.ws.rs.Path;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.container.DynamicFeature;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.FeatureContext;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.ext.Provider;

import org.dordetix.jent.insurance.service.AuthenticationService;

/**
 * Guards the /secure resources: a request passes with a token that AuthenticationService issued
 * ("Authorization: Bearer token"), as the policy holder it was issued to; any other gets 401.
 */
@Provider
public class AuthenticationFeature implements DynamicFeature {

    /**
     * The trailing space is part of the prefix and the token starts right after it, so "Bearer"
     * alone or a lower-case "bearer x" gets 401.
     */
    private static final String BEARER = "Bearer ";

    /** The email of the policy holder whose request this thread serves. */
    private static final ThreadLocal<String> EMAIL = new ThreadLocal<>();

    /**
     * The security context of the request this thread serves: its principal is the policy holder
     * the request's token names. One for all requests, so that a pooled bean can hold it.
     */
    public static final SecurityContext SECURITY_CONTEXT = new SecurityContext() {
        @Override
        public Principal getUserPrincipal() {
            // Null outside a request the token filter let through, so the principal is null too.
            String email = EMAIL.get();
            return email == null ? null : () -> email;
        }

        @Override
        public boolean isUserInRole(String role) {
            return false;
        }

        @Override
        public boolean isSecure() {
            return false;
        }

        @Override
        public String getAuthenticationScheme() {
            return "Bearer";
        }
    };

    @Override
    public void configure(ResourceInfo resourceInfo, FeatureContext context) {
        Path path = resourceInfo.getResourceClass().getAnnotation(Path.class);
        // Only a class whose own @Path starts with /secure gets the filter; a path given on a
        // method alone, or any other prefix, is not guarded.
        if (path != null && path.value().startsWith("/secure")) {
            context.register(TokenFilter.class);
        }
    }

    @Priority(Priorities.AUTHENTICATION)
    public static class TokenFilter implements ContainerRequestFilter, ContainerResponseFilter {

        @Override
        public void filter(ContainerRequestContext request) {
            String header = request.getHeaderString(HttpHeaders.AUTHORIZATION);
            String email = null;
            if (header != null && header.startsWith(BEARER)) {
                try {
                    // The service is looked up by name on each request; a failed lookup ends the
                    // request with an error rather than a 401.
                    AuthenticationService authentication = (AuthenticationService) new InitialContext()
                            .lookup("java:module/AuthenticationService");
                    email = authentication.getEmail(header.substring(BEARER.length()));
                } catch (NamingException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (email == null) {
                request.abortWith(Response.status(Response.Status.UNAUTHORIZED).build());
                return;
            }
            // Set only after the token resolved to an email. The response filter clears it, so a
            // pooled thread does not carry this holder into its next request.
            EMAIL.set(email);
            request.setSecurityContext(SECURITY_CONTEXT);
        }

        @Override
        public void filter(ContainerRequestContext request, ContainerResponseContext response) {
            // Also runs for responses aborted with 401, where nothing was set; remove is harmless
            // then.
            EMAIL.remove();
        }
    }
}
