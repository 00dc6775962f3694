/*
 * A REST resource under /secure that forwards policy holder data and quote requests to the agents
 * service through a web target, then turns the JSON answers into quotes. The target is built once,
 * after the container injects host, port, base path and protocol. Each call goes through read(),
 * which maps 204 to null and passes 200 bodies on. Any other status becomes a 502 for the caller.
 */
package org.dordetix.jent.insurance.service;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.dordetix.jent.common.SPECjWebTarget;
import org.dordetix.jent.common.insurance.data.PolicyHolderData;
import org.dordetix.jent.common.insurance.data.Quote;
import org.dordetix.jent.common.insurance.data.QuoteRequest;
import org.dordetix.jent.common.util.JsonUtils;

/**
 * The insurance agents' quotes, from the agents service (/agents/rest/provider).
 */
@Stateless
@Path("/secure/insuranceAgent")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class InsuranceAgentsService extends SPECjWebTarget {

    @Resource(name = "agents.service.host")
    String host;

    @Resource(name = "agents.service.port")
    Integer port;

    @Resource(name = "agents.service.basePath")
    String basePath = "agents/rest/provider";

    @Resource(name = "agents.service.protocol")
    String protocol = "http";

    @PostConstruct
    public void init() {
        // Done in @PostConstruct rather than the constructor because the @Resource fields are only
        // set after construction.
        initializeWebTarget(null, ServiceName.INSURANCEAGENTSSERVICE.toString(), basePath, host, port, protocol);
    }

    /**
     * @return the answer's body, or null when the agents have nothing to say (204)
     */
    private String read(Response response) {
        if (response.getStatus() == Response.Status.NO_CONTENT.getStatusCode()) {
            return null;
        }
        if (response.getStatus() != Response.Status.OK.getStatusCode()) {
            throw new WebApplicationException("The agents service answered " + response.getStatus(),
                    Response.Status.BAD_GATEWAY);
        }
        return response.readEntity(String.class);
    }

    /**
     * @return a quote of each agent that covers the policy holder's vehicle
     */
    @POST
    @Path("/quotes")
    public List<Quote> getQuotes(PolicyHolderData policyHolderData) {
        List<Quote> quotes = new ArrayList<>();
        // The policy holder data is posted as JSON to the quotes path; a 204 answer leaves the
        // list empty rather than null.
        String json = read(webTarget.path("quotes").request(MediaType.APPLICATION_JSON).post(Entity.json(policyHolderData)));
        if (json != null) {
            // The answer must be a JSON array of objects, and each object becomes a Quote through
            // its JSON constructor.
            for (JsonObject quote : ((JsonArray) JsonUtils.read(json)).getValuesAs(JsonObject.class)) {
                quotes.add(new Quote(quote));
            }
        }
        return quotes;
    }

    public List<String> getAgentNames() {
        String json = read(webTarget.path("agents").request(MediaType.APPLICATION_JSON).get());
        // On 204 callers get a new, changeable empty list instead of null.
        return json == null ? new ArrayList<>() : JsonUtils.parseArray(json);
    }

    /**
     * @return the quote of the agent named in the request, or null for an unknown agent
     */
    public Quote getQuote(QuoteRequest quoteRequest) {
        String json = read(webTarget.path("quote").request(MediaType.APPLICATION_JSON).post(Entity.json(quoteRequest)));
        return json == null ? null : new Quote((JsonObject) JsonUtils.read(json));
    }
}
