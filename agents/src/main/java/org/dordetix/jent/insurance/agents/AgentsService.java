/*
 * REST resource under the "provider" path that turns agent data from the injected AgentManager
 * into JSON responses. Its two POST endpoints take a PolicyHolderData or a QuoteRequest and return
 * quotes, each converted with its own toJsonBuilder; the GET endpoint returns agent company names
 * as a JSON string array. All three endpoints follow the same pattern: 200 with a body when there
 * is data, 204 No Content when there is none, and 500 with no body when any exception escapes.
 * JSON arrays are built through the shared JsonFactoriesSingleton.
 */
package org.dordetix.jent.insurance.agents;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.dordetix.jent.common.JsonFactoriesSingleton;
import org.dordetix.jent.common.insurance.data.PolicyHolderData;
import org.dordetix.jent.common.insurance.data.Quote;
import org.dordetix.jent.common.insurance.data.QuoteRequest;
import org.dordetix.jent.insurance.agents.session.AgentManager;

@RequestScoped
@Path("provider")
@Produces(MediaType.APPLICATION_JSON)
public class AgentsService {

    private final static Logger LOGGER = Logger.getLogger(AgentsService.class.getName());

    @Inject
    private AgentManager agentManager;

    @Inject
    JsonFactoriesSingleton jsonFactories;

    @POST
    @Path("quotes")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getQuotes(final PolicyHolderData policyHolderData) {

        // Level checks keep the string concatenation from running when fine or finer logging is
        // off.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("GOT: " + policyHolderData);
        }

        // Any exception thrown here becomes a bare 500, whether it comes from the manager, a
        // quote's toJsonBuilder or array building; only its message is logged.
        try {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Gettings quotes for " + policyHolderData.getVehicle());
            }
            // The list is not checked for null. A null result throws on size() and ends in the
            // catch below as a 500, while getAgents treats null as no content.
            final List<Quote> quotes = agentManager.getQuotes(policyHolderData);

            //if there are quotes to send
            if (quotes.size() > 0) {
                // Quotes go into the array in the order the manager returned them.
                final JsonArrayBuilder arrBuilder = jsonFactories.getBuilderFactory().createArrayBuilder();
                for (Quote quote : quotes) {
                     if (LOGGER.isLoggable(Level.FINER)) {
                        LOGGER.finer("Returning quote: " + quote);
                    }
                    arrBuilder.add(quote.toJsonBuilder());
                }
                final JsonArray quotesArray = arrBuilder.build();
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Sending quotesArray: " + quotesArray);
                }
                return Response.ok(quotesArray).build();
            } else {
                // An empty list answers 204 rather than an empty JSON array.
                LOGGER.info("No quotes returned, returning noContent");
                return Response.noContent().build();
            }
        } catch (Exception e) {
            LOGGER.warning("Error getting quotes: " + e.getMessage());
            return Response.serverError().build();
        }
    }

    @POST
    @Path("quote")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getQuote(final QuoteRequest quoteRequest) {
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("GOT: " + quoteRequest);
        }

        try {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.finer("Getting quote for " + quoteRequest.getPolicyHolderData().getVehicle());
            }
            final Quote quote = agentManager.getQuote(quoteRequest);

            //send if there is a quote
            if (quote != null) {
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.finer("Returning quote: " + quote);
                }
                return Response.ok(quote.toJsonBuilder().build()).build();
            } else {
                LOGGER.info("No quote returned, returning noContent");
                return Response.noContent().build();
            }
        } catch (Exception e) {
            LOGGER.warning("Error getting quote: " + e.getMessage());
            return Response.serverError().build();
        }
    }

    @GET
    @Path("agents")
    public Response getAgents() {
        try {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Fetching all agent names");
            }
            final List<String> companies = agentManager.getAgentCompanyNames();
            // A null list and an empty list both answer 204.
            if (companies != null && companies.size() > 0) {
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.finer("Returning all agent names");
                }
                return Response.ok(getJsonStringArray(companies)).build();
            } else {
                LOGGER.info("No agents found, returning noContent");
                return Response.noContent().build();
            }
        } catch (Exception e) {
            LOGGER.warning("Error getting agents: " + e.getMessage());
            return Response.serverError().build();
        }
    }

    /**
     * Copies the strings into a JSON array in list order; an empty list yields an empty array.
     */
    private JsonArray getJsonStringArray(List<String> list) {
        JsonArrayBuilder arrayBuilder = jsonFactories.getBuilderFactory()
                .createArrayBuilder();
        for (String item : list) {
            arrayBuilder.add(item);
        }
        return arrayBuilder.build();
    }
}
