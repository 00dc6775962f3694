package org.dordetix.jent.common;

import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.UriBuilder;

/**
 * The web target of a REST service that another war of the application offers.
 */
public abstract class SPECjWebTarget {

    private static final Logger LOGGER = Logger.getLogger(SPECjWebTarget.class.getName());

    /** The services reached this way. */
    public enum ServiceName {
        VEHICLESERVICE, INSURANCEAGENTSSERVICE
    }

    protected WebTarget webTarget;

    /**
     * Points the web target at protocol://host:port/basePath.
     * @param em the caller's persistence context; the location comes from the other arguments
     * @param serviceName one of {@link ServiceName}, for the log
     */
    public void initializeWebTarget(EntityManager em, String serviceName, String basePath, String host,
            Integer port, String protocol) {
        // port is unboxed, so it must not be null. Each call builds a new client and replaces the
        // previous target.
        webTarget = ClientBuilder.newClient()
                .target(UriBuilder.fromPath(basePath).scheme(protocol).host(host).port(port));
        // This is only written when FINE is enabled for this logger.
        LOGGER.fine(serviceName + " at " + webTarget.getUri());
    }
}
