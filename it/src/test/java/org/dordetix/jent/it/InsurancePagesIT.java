/*
 * Drives the insurance web pages end to end with an Http browser that submits forms by form id,
 * button id and field values, and then checks the HTML it gets back. A one-time setup adds a car
 * model in two transmissions and an actuarial class for a company. Their names carry the run's
 * nanosecond stamp, so reruns against the same server do not collide. Each test makes its own
 * browser and its own policy holder, registered over REST through loggedIn, and most then add a
 * vehicle through addVehicle before working on it.
 */
package org.dordetix.jent.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class InsurancePagesIT {

    /**
     * Taken once when the class loads; MAKE, COMPANY and every email and VIN below embed it, so
     * each run creates fresh rows instead of meeting those of an earlier run.
     */
    static final long RUN = System.nanoTime();
    static final String MAKE = "Page " + RUN;
    static final String COMPANY = "Pager " + RUN;

    /** The catalogue, with a model in two transmissions, and an agent. */
    @BeforeAll
    static void catalogue() throws Exception {
        Http http = new Http();
        // InsuranceIT.vd builds a description under InsuranceIT.MAKE. Swapping in this class's
        // MAKE gives two descriptions that differ only in transmission, which is what makes
        // addVehicle meet the "Several vehicles match" step. Any status but 200 fails the whole
        // class before a test runs.
        assertEquals(200, http.send("POST", "/vehicle/rest/service/addVehicles", "{\"vehicleDescriptions\":["
                + InsuranceIT.vd("Coupe", 2016, "Automatic").replace(InsuranceIT.MAKE, MAKE) + ","
                + InsuranceIT.vd("Coupe", 2016, "Manual").replace(InsuranceIT.MAKE, MAKE) + "]}").statusCode());
        // The actuarial class lets the quote page offer quotes from COMPANY, the cell
        // quotesTwiceAndInsuresTheVehicle looks for.
        AgentsIT.addActuarialClass(http, COMPANY);
    }

    /** A browser of a policy holder registered by REST, logged in on the login page; at the welcome page. */
    static String loggedIn(Http browser, String email) throws Exception {
        // Registration must answer 204; the login that follows uses the password "pw", and the
        // welcome check expects the first name the InsuranceIT.holder body carries.
        assertEquals(204, browser.send("POST", "/insurance/rest/registration/add", InsuranceIT.holder(email)).statusCode());
        String page = browser.submit(browser.get("/insurance/login.xhtml"), "login", "login:submit",
                Map.of("login:email", email, "login:password", "pw"));
        assertTrue(page.contains("Welcome, Ann"), page);
        return page;
    }

    /**
     * Returns the vehicle page shown after the choice. The make change is sent first so the model
     * list for MAKE comes back. Make, model and year then match both setup descriptions, so the
     * application asks which one is meant. Index 1 is the Manual description added second, which
     * addsViewsUpdatesAndDeletesAVehicle checks for.
     */
    static String addVehicle(Http browser, String welcome, String vin) throws Exception {
        String page = browser.submit(welcome, "actions", "actions:addVehicle", Map.of());
        String models = browser.change(page, "vehicle", "vehicle:make", MAKE, "vehicle:model");
        assertTrue(models.contains("<option value=\"Coupe\">"), models);
        page = browser.submit(page, "vehicle", "vehicle:add", Map.of("vehicle:vin", vin, "vehicle:annualMiles", "5000",
                "vehicle:make", MAKE, "vehicle:model", "Coupe", "vehicle:year", "2016"));
        // both transmissions match: choose the second
        assertTrue(page.contains("Several vehicles match"), page);
        return browser.submit(page, "vehicle", "vehicle:descriptions:1:choose", Map.of());
    }

    @Test
    public void registersThroughTheWizard() throws Exception {
        Http browser = new Http();
        String email = "wizard" + RUN + "@example.com";
        // Each wizard step submits only its own fields. The page after the last data step is a
        // summary, checked for the email and birth date before completing.
        String page = browser.submit(browser.get("/insurance/"), "home", "home:register", Map.of());
        page = browser.submit(page, "start", "start:start", Map.of());
        page = browser.submit(page, "step", "step:next", Map.of("step:email", email, "step:password", "secret"));
        page = browser.submit(page, "step", "step:next", Map.of("step:firstName", "Zoë Ångström", "step:gender", "MALE",
                "step:birthDate", "1975-03-04", "step:phone", "555-0101"));
        page = browser.submit(page, "step", "step:next", Map.of("step:movingViolations", "1", "step:claims", "0", "step:accidents", "2"));
        assertTrue(page.contains(email) && page.contains("1975-03-04"), page);
        page = browser.submit(page, "step", "step:complete", Map.of());
        assertTrue(page.contains("You are registered."), page);
        // The registration is checked from the service side too: a token for the new email and
        // password, and a stored first name whose non-ASCII letters come back unchanged.
        String holder = InsuranceIT.secure("GET", "/policyHolder/get", null, InsuranceIT.getToken(email, "secret")).body();
        assertTrue(holder.contains("\"firstName\":\"Zoë Ångström\""), holder);
    }

    @Test
    public void logsInAndOut() throws Exception {
        Http browser = new Http();
        // Without a login, a secured page shows the login form; an unknown email gives "Login
        // error!".
        assertTrue(browser.get("/insurance/secured/welcome.xhtml").contains("id=\"login\""));
        String page = browser.submit(browser.get("/insurance/login.xhtml"), "login", "login:submit",
                Map.of("login:email", "nobody" + RUN + "@example.com", "login:password", "pw"));
        assertTrue(page.contains("Login error!"), page);

        page = loggedIn(browser, "inout" + RUN + "@example.com");
        page = browser.submit(page, "menu", "menu:logout", Map.of());
        assertTrue(page.contains("id=\"login\""), page);
        // After logout the secured page shows the login form again, so the session no longer
        // counts as logged in.
        assertTrue(browser.get("/insurance/secured/welcome.xhtml").contains("id=\"login\""));
    }

    @Test
    public void addsViewsUpdatesAndDeletesAVehicle() throws Exception {
        Http browser = new Http();
        String vin = "PAGE-V" + RUN;
        String page = addVehicle(browser, loggedIn(browser, "vehicle" + RUN + "@example.com"), vin);
        assertTrue(page.contains(">" + vin + "</a>") && page.contains("2016 " + MAKE + " Coupe"), page);

        page = browser.get("/insurance/secured/vehicles.xhtml?vin=" + vin);
        assertTrue(page.contains("Manual") && page.contains("5000"), page);
        page = browser.submit(page, "vehicle", "vehicle:edit", Map.of());
        // The save's response is not read; the page is fetched again so the check sees the stored
        // value.
        browser.submit(page, "vehicle", "vehicle:save", Map.of("vehicle:annualMiles", "6000"));
        page = browser.get("/insurance/secured/vehicles.xhtml?vin=" + vin);
        assertTrue(page.contains("6000"), page);

        page = browser.submit(page, "vehicle", "vehicle:delete", Map.of());
        assertTrue(page.contains("Welcome, Ann") && !page.contains(vin), page);
    }

    @Test
    public void quotesTwiceAndInsuresTheVehicle() throws Exception {
        Http browser = new Http();
        String vin = "PAGE-Q" + RUN;
        String page = addVehicle(browser, loggedIn(browser, "quote" + RUN + "@example.com"), vin);
        page = browser.submit(page, "actions", "actions:quote", Map.of());
        assertTrue(page.contains(vin), page);

        page = browser.get("/insurance/secured/quote.xhtml?vin=" + vin);
        // COLLISION is quoted first, then "again" starts a new quote for TOWING, so the page can
        // list quotes from COMPANY for both.
        for (String coverage : new String[] { "COLLISION", "TOWING" }) {
            page = browser.submit(page, "quote", "quote:addCoverage", Map.of());
            page = browser.submit(page, "quote", "quote:getQuote", Map.of("quote:selected:0:coverage", coverage,
                    "quote:selected:0:deductible", "1", "quote:selected:0:limit", "1"));
            assertTrue(page.contains("<td>" + COMPANY + "</td>"), page);
            if (coverage.equals("COLLISION")) {
                page = browser.submit(page, "quote", "quote:again", Map.of());
            }
        }
        // Counts the "<tr" openings between the list's id and the first COMPANY cell to get that
        // row's zero-based index for the accept button. For example, a header row plus the
        // matching row split the text into three pieces, giving row 0.
        int row = page.substring(page.indexOf("id=\"quote:list\""), page.indexOf("<td>" + COMPANY + "</td>")).split("<tr").length - 3;
        page = browser.submit(page, "quote", "quote:list:" + row + ":accept", Map.of());
        assertTrue(page.contains(">" + COMPANY + "</a>"), page);

        page = browser.get("/insurance/secured/insurance.xhtml?vin=" + vin);
        // Accepting must leave the vehicle insured by COMPANY with TOWING among its coverages.
        assertTrue(page.contains(COMPANY + ":") && page.contains("<td>TOWING</td>"), page);
    }

    @Test
    public void updatesTheDetailsAndUnregisters() throws Exception {
        Http browser = new Http();
        String email = "details" + RUN + "@example.com";
        String page = browser.submit(loggedIn(browser, email), "actions", "actions:update", Map.of());
        page = browser.submit(page, "holder", "holder:edit", Map.of());
        page = browser.submit(page, "holder", "holder:save", Map.of("holder:firstName", "Béa", "holder:newPhone", "555-0199"));
        assertTrue(page.contains("Béa") && page.contains("555-0199"), page);

        // Unregistering starts from the welcome page and needs a confirm step. The old credentials
        // must then give no token.
        page = browser.submit(browser.get("/insurance/secured/welcome.xhtml"), "actions", "actions:unregister", Map.of());
        page = browser.submit(page, "unregister", "unregister:confirm", Map.of());
        assertTrue(page.contains("id=\"login\""), page);
        assertNull(InsuranceIT.getToken(email, "pw"));
    }
}
