/*
 * Drives the agents application end to end over HTTP. Setup sends two vehicle descriptions to the
 * vehicle service and creates an actuarial class through the JSF list page, under a company name
 * unique to the run. The tests then edit that class on its own page and ask the REST provider for
 * quotes, so both depend on the class made in setup. They share one Http client, whose cookies
 * carry the server session from one form submit to the next. The static addActuarialClass(Http,
 * String) is also used by InsuranceIT to make its own company.
 */
package org.dordetix.jent.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class AgentsIT {

    /**
     * The nanoTime suffix keeps this company apart from classes left by earlier runs, since every
     * lookup below finds it by name.
     */
    static final String COMPANY = "Agent " + System.nanoTime();
    static final String AGENT_PAGE = "/agents/agent.xhtml";

    static final Http http = new Http();

    /** An administrator adds an actuarial class on the list page; the generators read the vehicle catalogue. */
    @BeforeAll
    static void addActuarialClass() throws Exception {
        // The descriptions must be in the catalogue before any class is made, and the quote data
        // below names the first of them.
        assertEquals(200, http.send("POST", "/vehicle/rest/service/addVehicles", "{\"vehicleDescriptions\":[{\"make\":\"Acura\","
                + "\"model\":\"TL\",\"year\":2016,\"transmission\":\"Manual\",\"drivetrain\":\"Front-Wheel Drive\","
                + "\"vclass\":\"Sedan\",\"msrp\":35000},{\"make\":\"Acura\",\"model\":\"RL\",\"year\":2016,"
                + "\"transmission\":\"Manual\",\"drivetrain\":\"Front-Wheel Drive\",\"vclass\":\"Sedan\",\"msrp\":45000}]}").statusCode());
        addActuarialClass(http, COMPANY);
    }

    static void addActuarialClass(Http http, String company) throws Exception {
        String page = http.get("/agents/");
        // The first submit presses add:show to reveal the add form, and the second fills it and
        // persists. The new company must then appear as link text in the list.
        page = http.submit(page, "add", "add:show", Map.of());
        page = http.submit(page, "add", "add:persist",
                Map.of("add:company", company, "add:driverRate", "1.0", "add:vehicleRate", "1.2"));
        assertTrue(page.contains(">" + company + "</a>"), page);
    }

    static String policyHolderData(String gender) {
        return "{\"id\":1,\"gender\":\"" + gender + "\",\"birthDate\":\"1980-05-01T00:00:00Z[UTC]\",\"movingViolations\":0,"
                + "\"claims\":0,\"accidents\":0,\"vehicle\":{\"vin\":\"VIN-IT\",\"descriptionId\":1,\"annualMiles\":10000,"
                + "\"description\":{\"make\":\"Acura\",\"model\":\"TL\",\"year\":2016,\"msrp\":35000}},"
                + "\"policyCoverages\":[{\"coverage\":\"COLLISION\",\"deductible\":1,\"limit\":1}],\"version\":1}";
    }

    @Test
    public void editsAClassAndGeneratesDriverAndVehicleClasses() throws Exception {
        // Only spaces need escaping in the query, since the rest of the name is letters and
        // digits.
        String path = AGENT_PAGE + "?company=" + COMPANY.replace(" ", "%20");
        String page = http.get(path);
        page = http.submit(page, "addDriver", "addDriver:show", Map.of());
        page = http.submit(page, "addDriver", "addDriver:save", Map.of("addDriver:minAge", "18",
                "addDriver:maxAge", "99", "addDriver:gender", "MALE", "addDriver:maxViolations", "2",
                "addDriver:maxAccidents", "2", "addDriver:maxClaims", "2", "addDriver:rate", "3.5"));
        // The saved driver class shows its age range as a single "18-99" table cell.
        assertTrue(page.contains("<td>18-99</td>"), page);

        page = http.submit(page, "addCoverage", "addCoverage:show", Map.of());
        page = http.submit(page, "addCoverage", "addCoverage:save", Map.of("addCoverage:coverage", "TOWING",
                "addCoverage:minDeductible", "0", "addCoverage:maxDeductible", "10", "addCoverage:minLimit", "0",
                "addCoverage:maxLimit", "10", "addCoverage:rate", "2.5"));
        assertTrue(page.contains("<td>TOWING</td>"), page);

        page = http.submit(page, "generate", "generate:addManyDrivers", Map.of("generate:drivers", "12"));
        page = http.submit(page, "generate", "generate:addManyVehicles", Map.of("generate:vehicles", "1"));
        // The text between the drivers and vehicles table ids is cut out, and splitting on "<tr>"
        // gives one piece per row plus the text before the first. So length - 2 is the rows less
        // one, and 13 is the class saved above plus the 12 generated.
        String drivers = page.substring(page.indexOf("id=\"agent:drivers\""), page.indexOf("id=\"agent:vehicles\""));
        assertEquals(1 + 12, drivers.split("<tr>").length - 2);
        String vehicles = page.substring(page.indexOf("id=\"agent:vehicles\""), page.indexOf("id=\"agent:coverages\""));
        // Vehicle classes are counted the same way, and the only one is the one just generated.
        assertEquals(1, vehicles.split("<tr>").length - 2, vehicles);

        // A fresh GET of the page, rather than the submit's answer, shows that the new driver rate
        // was stored.
        page = http.submit(page, "agent", "agent:update", Map.of("agent:driverRate", "1.7"));
        assertTrue(http.get(path).contains("value=\"1.7\""));
    }

    @Test
    public void quotesFromEveryAgentAndFromOne() throws Exception {
        // The provider's list of agents must name the company made in setup.
        assertTrue(((JsonArray) Http.json(http.get("/agents/rest/provider/agents"))).toString().contains("\"" + COMPANY + "\""));

        HttpResponse<String> all = http.send("POST", "/agents/rest/provider/quotes", policyHolderData("FEMALE"));
        assertEquals(200, all.statusCode());
        // Every agent's quotes come back together, and this company's is picked by name. get()
        // throws if it is absent.
        JsonObject quote = ((JsonArray) Http.json(all.body())).getValuesAs(JsonObject.class).stream()
                .filter(q -> q.getJsonObject("vehicleQuote").getString("company").equals(COMPANY)).findFirst().get();
        assertEquals("VIN-IT", quote.getString("vin"));
        // The quote carries 7 coverages, although the request names only COLLISION.
        assertEquals(7, quote.getJsonObject("vehicleQuote").getJsonArray("policyCoverages").size());

        HttpResponse<String> one = http.send("POST", "/agents/rest/provider/quote",
                "{\"agent\":\"" + COMPANY + "\",\"policyHolderData\":" + policyHolderData("FEMALE") + "}");
        assertEquals(200, one.statusCode());
        // Asking this one agent gives a JSON value equal to its entry in the answer for all
        // agents.
        assertEquals(quote, Http.json(one.body()));

        // An unknown agent gets 204 with no body, not an error status.
        assertEquals(204, http.send("POST", "/agents/rest/provider/quote",
                "{\"agent\":\"nobody\",\"policyHolderData\":" + policyHolderData("MALE") + "}").statusCode());
    }
}
