/*
 * Calls a remote REST vehicle catalogue. After injection, the endpoint is built from four injected
 * resources, and each getter sends a GET for JSON to a sub-path of that base. A non-200 status or
 * a ProcessingException is logged and turns into null, so callers must tell null (a failure) apart
 * from an empty list. The JAX-RS client is closed when the bean is destroyed.
 */
package org.dordetix.jent.insurance.agents.service;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;

import java.util.List;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.UriBuilder;

import org.dordetix.jent.common.util.JsonUtils;

@Stateless
@LocalBean
public class VehicleService {
    private static final Logger LOGGER = Logger.getLogger(VehicleService.class.getName());

    @Resource(name="vehicle.service.host") String host;
    @Resource(name="vehicle.service.port") Integer port;
    /**
     * These defaults apply only when no resource entry is injected. Host and port have no
     * defaults, and a null port throws NullPointerException when it is unboxed into
     * UriBuilder.port.
     */
    @Resource(name="vehicle.service.basePath") String basePath = "vehicle/rest/service";
    @Resource(name="vehicle.service.protocol") String protocol = "http";

    private Client client;

    private WebTarget base;

    /**
     * Runs after resource injection, so the fields used below already hold their configured
     * values.
     */
    @PostConstruct
    public void init(){
        initializeWebTarget();
    }

    /**
     * Sets scheme, host and port on a builder that already holds the base path, giving the
     * absolute root that every request hangs from.
     */
    private void initializeWebTarget(){
        UriBuilder uriBuilder = UriBuilder.fromPath(basePath);
        uriBuilder.host(host);
        uriBuilder.port(port);
        uriBuilder.scheme(protocol);
        updateWebTarget(uriBuilder);
    }

    @PreDestroy
    public void close() {
        client.close();
    }

    /**
     * Creates a new Client each time it is called. base keeps the root target, and each request
     * adds its sub-path to it.
     */
    private void updateWebTarget(UriBuilder uriBuilder){
        client = ClientBuilder.newClient();
        base = client.target(uriBuilder);
    }

    public List<String> getMakes(){
        try{
            // path returns a new WebTarget, so base itself never changes between calls.
            Response response = base.path("makes").request(APPLICATION_JSON).get();
            if (failedStatusCode(response)) return null;
            String jsonData = response.readEntity(String.class);
            return JsonUtils.parseArray(jsonData);
        } catch (ProcessingException ex){
            LOGGER.severe("Something went wrong with the jax-rs request to get makes! Exception " +
                            ex.getMessage());
            return null;
        }
    }

    public List<Integer> getYears(){
        try{
            Response response = base.path("years").request(APPLICATION_JSON).get();
            if (failedStatusCode(response)) return null;
            String jsonData = response.readEntity(String.class);
            return JsonUtils.parseIntArray(jsonData);
        } catch (ProcessingException ex){
            LOGGER.severe("Something went wrong with the jax-rs request to get years! Exception " +
                            ex.getMessage());
            return null;
        }
    }

    public List<String> getModels(String make){
        try{
            // resolveTemplate fills {make} and by default encodes reserved characters, including a
            // slash, so a make cannot add extra path segments.
            Response response = base.path("byMake/{make}").resolveTemplate("make", make)
                    .request(APPLICATION_JSON).get();
            if (failedStatusCode(response)) return null;
            String jsonData = response.readEntity(String.class);
            return JsonUtils.parseArray(jsonData);
        } catch (ProcessingException ex){
            LOGGER.severe("Something went wrong with the jax-rs request to get models! Exception " +
                            ex.getMessage());
            return null;
        }
    }

    /**
     * Any status other than 200, even another 2xx, counts as failure. The response is closed here
     * because its entity will not be read; on success readEntity consumes it.
     */
    private boolean failedStatusCode(Response response){
        if(response.getStatus() != Status.OK.getStatusCode()){
            LOGGER.severe("Something went wrong with the jax-rs request! Response " +
                            "return code is " + response.getStatus() + " ");
            response.close();
            return true;
        }
        return false;
    }
}
