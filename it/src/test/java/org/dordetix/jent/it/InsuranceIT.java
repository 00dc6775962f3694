/*
 * Tests the insurance application over REST, JSF pages and a WebSocket. Setup adds three vehicle
 * descriptions under a make unique to the run and an actuarial class through AgentsIT. It also
 * registers a policy holder and keeps that holder's bearer token in the static field token, which
 * the short secure overload sends. The tests cover password storage, token checks, holder reads,
 * updates and removal across two holders, vehicles, quotes by REST and by socket, and the audit
 * endpoints. All tests share that one holder, and several add vehicles to it, each with a VIN of
 * its own.
 */
package org.dordetix.jent.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class InsuranceIT {

    static final String REST = "/insurance/rest";
    /**
     * One timestamp suffixes the make, company, emails and VINs, so repeated runs against the same
     * database do not collide.
     */
    static final long RUN = System.nanoTime();
    static final String MAKE = "Ins " + RUN;
    static final String COMPANY = "Insurer " + RUN;
    static final String EMAIL = "holder" + RUN + "@example.com";

    static final Http http = new Http();
    static String token;

    /**
     * Every holder made here has the password "pw", which the getToken calls rely on.
     */
    static String holder(String email) {
        return "{\"email\":\"" + email + "\",\"password\":\"pw\",\"firstName\":\"Ann\",\"gender\":\"FEMALE\","
                + "\"birthDate\":\"1980-05-01T00:00:00Z[UTC]\",\"address\":{\"phone\":\"555-100-2000\"}}";
    }

    static String vd(String model, int year, String transmission) {
        return "{\"make\":\"" + MAKE + "\",\"model\":\"" + model + "\",\"year\":" + year + ",\"transmission\":\""
                + transmission + "\",\"drivetrain\":\"Front-Wheel Drive\",\"vclass\":\"Sedan\",\"msrp\":30000}";
    }

    /**
     * URLEncoder turns spaces into "+", which is changed to "%20" so the value also works in a
     * path segment. For example, "Ins 12" becomes "Ins%2012".
     */
    static String encoded(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    static String getToken(String email, String password) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(Http.BASE + REST + "/authentication/getToken"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("email=" + encoded(email) + "&password=" + password)).build();
        // A fresh client without cookies is used, so the token comes only from the response body.
        // A status other than 200 gives null, which lets a test assert a refused sign-in.
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        return response.statusCode() == 200 ? ((JsonObject) Http.json(response.body())).getString("authToken") : null;
    }

    /** Sends a /secure request with the token, if any. */
    static HttpResponse<String> secure(String method, String path, String json, String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(Http.BASE + REST + "/secure" + path));
        // With a null token no Authorization header is sent, which the 401 check below needs.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        if (json != null) {
            request.header("Content-Type", "application/json");
        }
        request.method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Uses the token of the holder registered in setup.
     */
    static HttpResponse<String> secure(String method, String path, String json) throws Exception {
        return secure(method, path, json, token);
    }

    static String addVehicle(String vin, String description) throws Exception {
        // The status is returned as text, so callers compare it with "204" or "404".
        return secure("POST", "/policyVehicle/add/" + EMAIL, "{\"vin\":\"" + vin + "\",\"annualMiles\":12000,"
                + "\"description\":" + description + "}").statusCode() + "";
    }

    static JsonObject policyHolder() throws Exception {
        return (JsonObject) Http.json(secure("GET", "/policyHolder/get", null).body());
    }

    /** The catalogue, an agent, and a registered, signed-in policy holder. */
    @BeforeAll
    static void register() throws Exception {
        assertEquals(200, http.send("POST", "/vehicle/rest/service/addVehicles", "{\"vehicleDescriptions\":["
                + vd("Roadster", 2016, "Automatic") + "," + vd("Roadster", 2016, "Manual") + "," + vd("Van", 2015, "Manual")
                + "]}").statusCode());
        AgentsIT.addActuarialClass(http, COMPANY);
        // Registration answers 204. The token taken next must be present before any secure call.
        assertEquals(204, http.send("POST", REST + "/registration/add", holder(EMAIL)).statusCode());
        token = getToken(EMAIL, "pw");
        assertNotNull(token);
    }

    @Test
    public void registersWithAHashedPasswordThatNoOneCanRead() throws Exception {
        // No row may store the plain password "pw" for this holder.
        assertEquals(0, Db.queryLong("SELECT COUNT(*) FROM POLICYHOLDER WHERE EMAIL = '" + EMAIL + "' AND PASSWORD = 'pw'"));
        // This lookup by email must answer 404.
        assertEquals(404, http.send("GET", REST + "/registration/getByPasswordEmail?email=" + encoded(EMAIL), null).statusCode());
        // A malformed email is refused with 400.
        assertEquals(400, http.send("POST", REST + "/registration/add", holder("not-an-email")).statusCode());
    }

    @Test
    public void securePathsTakeOnlyAValidToken() throws Exception {
        assertEquals(EMAIL, policyHolder().getString("email"));
        // A missing token and an unknown token both get 401, and a wrong password yields no token.
        assertEquals(401, secure("GET", "/policyHolder/get", null, null).statusCode());
        assertEquals(401, secure("GET", "/policyHolder/get", null, "no-such-token").statusCode());
        assertEquals(null, getToken(EMAIL, "wrong"));
    }

    @Test
    public void readsUpdatesAndRemovesPolicyHolders() throws Exception {
        assertEquals(EMAIL, ((JsonObject) Http.json(secure("GET", "/policyHolder/get/" + EMAIL, null).body())).getString("email"));
        assertTrue(Long.parseLong(secure("GET", "/policyHolder/count", null).body()) >= 1);

        String other = "other" + RUN + "@example.com";
        assertEquals(204, http.send("POST", REST + "/registration/add", holder(other)).statusCode());
        String otherToken = getToken(other, "pw");
        // A second holder's token may neither read the first holder by email nor update it with
        // the first holder's data. The next line confirms the name stayed "Ann".
        assertEquals(403, secure("GET", "/policyHolder/get/" + EMAIL, null, otherToken).statusCode());
        String renamed = secure("GET", "/policyHolder/get", null).body().replace("\"Ann\"", "\"Eve\"");
        assertEquals(403, secure("PUT", "/policyHolder/update", renamed, otherToken).statusCode());
        assertEquals("Ann", policyHolder().getString("firstName"));
        // The second holder may update its own record, and the new name is read back.
        String changed = secure("GET", "/policyHolder/get", null, otherToken).body().replace("\"Ann\"", "\"Bea\"");
        assertEquals(204, secure("PUT", "/policyHolder/update", changed, otherToken).statusCode());
        assertEquals("Bea", ((JsonObject) Http.json(secure("GET", "/policyHolder/get", null, otherToken).body())).getString("firstName"));

        // The first removal answers 200, and the second answers 404 because the holder is gone.
        assertEquals(200, secure("DELETE", "/policyHolder/remove", null, otherToken).statusCode());
        assertEquals(404, secure("DELETE", "/policyHolder/remove", null, otherToken).statusCode());
    }

    @Test
    public void addsUpdatesAndDeletesVehicles() throws Exception {
        // "Any" does not filter: the make, model, year and transmission name one description
        assertEquals("204", addVehicle("VIN-V" + RUN, vd("Roadster", 2016, "Manual").replace("Sedan", "Any")));
        // There is no 1999 Roadster in the catalogue, so no description matches and the add
        // answers 404.
        assertEquals("404", addVehicle("VIN-X" + RUN, vd("Roadster", 1999, "Manual")));

        JsonObject vehicle = (JsonObject) Http.json(secure("GET", "/policyVehicle/VIN-V" + RUN, null).body());
        assertEquals("Manual", vehicle.getJsonObject("description").getString("transmission"));
        assertTrue(secure("GET", "/policyHolder/vehicles", null).body().contains("VIN-V" + RUN));
        assertEquals(vehicle.getJsonNumber("descriptionId"),
                ((JsonObject) Http.json(secure("GET", "/policyHolder/vehicle/VIN-V" + RUN, null).body())).getJsonNumber("descriptionId"));
        // Setup added Roadster twice and Van once, so the models appear once each, in this order.
        assertEquals("[\"Roadster\",\"Van\"]", secure("GET", "/policyVehicle/" + encoded(MAKE) + "/models", null).body());
        assertTrue(secure("GET", "/policyVehicle/years", null).body().contains("2015"));

        // The update names the description only by its id.
        String update = "{\"vin\":\"VIN-V" + RUN + "\",\"descriptionId\":" + vehicle.getJsonNumber("descriptionId") + ",\"annualMiles\":777}";
        assertEquals(204, secure("PUT", "/policyVehicle/VIN-V" + RUN, update).statusCode());
        assertEquals(777, ((JsonObject) Http.json(secure("GET", "/policyVehicle/VIN-V" + RUN, null).body())).getInt("annualMiles"));
        assertEquals(204, secure("DELETE", "/policyVehicle/VIN-V" + RUN, null).statusCode());
        // After the delete, reading the VIN answers 204 with no body.
        assertEquals(204, secure("GET", "/policyVehicle/VIN-V" + RUN, null).statusCode());
    }

    @Test
    public void quotesAVehicleAndKeepsTheChosenQuote() throws Exception {
        String vin = "VIN-Q" + RUN;
        assertEquals("204", addVehicle(vin, vd("Van", 2015, "Manual")));
        JsonObject holder = policyHolder();
        // The quote request is built from the signed-in holder's id and the vehicle just added.
        String data = "{\"id\":" + holder.getJsonNumber("id") + ",\"gender\":\"FEMALE\",\"birthDate\":\"1980-05-01T00:00:00Z[UTC]\","
                + "\"vehicle\":{\"vin\":\"" + vin + "\",\"annualMiles\":12000,\"description\":" + vd("Van", 2015, "Manual") + "},"
                + "\"policyCoverages\":[{\"coverage\":\"COLLISION\",\"deductible\":1,\"limit\":1}],\"version\":1}";
        // Quotes from every agent come back, and this run's company is picked by name. get()
        // throws if it is absent.
        JsonArray quotes = (JsonArray) Http.json(secure("POST", "/insuranceAgent/quotes", data).body());
        JsonObject quote = quotes.getValuesAs(JsonObject.class).stream()
                .filter(q -> q.getJsonObject("vehicleQuote").getString("company").equals(COMPANY)).findFirst().get();
        assertEquals(vin, quote.getString("vin"));

        // Adding the chosen quote insures the vehicle with this company's 7 coverages, as read
        // back from the vehicle.
        HttpResponse<String> added = secure("POST", "/policyHolder/quote/add", quote.toString());
        assertEquals(200, added.statusCode());
        JsonObject insured = ((JsonObject) Http.json(secure("GET", "/policyVehicle/" + vin, null).body())).getJsonObject("insurance");
        assertEquals(COMPANY, insured.getString("company"));
        assertEquals(7, insured.getJsonArray("policyCoverages").size());
    }

    /** Sends the coverage message over the socket; answers this company's premium, or how the socket closed. */
    static String quoteOverTheWebSocket(WebSocket ws, BlockingQueue<String> answers, String message) throws Exception {
        ws.sendText(message, true);
        String answer;
        // Each wait is up to 20 s, and a timeout fails the test. Answers from other companies are
        // skipped until this company's or a close arrives.
        do {
            answer = answers.poll(20, TimeUnit.SECONDS);
            assertNotNull(answer, "no quote from " + COMPANY);
        } while (!answer.startsWith(COMPANY + ":") && !answer.startsWith("closed"));
        return answer;
    }

    /**
     * Builds the socket message for the registered holder. The deductible is sent as a string.
     */
    static String coverage(String token, String action, String coverage, int deductible, String vin) {
        return "{\"user\":\"" + EMAIL + "\",\"token\":\"" + token + "\",\"action\":\"" + action + "\",\"vin\":\"" + vin
                + "\",\"cov\":\"" + coverage + "\",\"ded\":\"" + deductible + "\"}";
    }

    static WebSocket quoteSocket(BlockingQueue<String> answers) throws Exception {
        return HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://localhost:8080/insurance/quotews"), new WebSocket.Listener() {
                    @Override
                    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                        // Each text frame is queued as one answer. request(1) asks for the next
                        // message, and without it no further messages would arrive.
                        answers.add(data.toString());
                        webSocket.request(1);
                        return CompletableFuture.completedFuture(null);
                    }

                    @Override
                    public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
                        // A close is queued as "closed <code>", which ends the wait in
                        // quoteOverTheWebSocket.
                        answers.add("closed " + statusCode);
                        return null;
                    }
                }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void quotesOverTheWebSocket() throws Exception {
        String vin = "VIN-W" + RUN;
        assertEquals("204", addVehicle(vin, vd("Roadster", 2016, "Automatic")));
        // a collision deductible of 2 to 10 costs this company more
        String page = http.get(AgentsIT.AGENT_PAGE + "?company=" + COMPANY.replace(" ", "%20"));
        // Adds a collision coverage class for deductibles 2 to 10, which the deductible of 5 below
        // falls in.
        page = http.submit(page, "addCoverage", "addCoverage:show", Map.of());
        page = http.submit(page, "addCoverage", "addCoverage:save", Map.of("addCoverage:coverage", "COLLISION",
                "addCoverage:minDeductible", "2", "addCoverage:maxDeductible", "10", "addCoverage:minLimit", "0",
                "addCoverage:maxLimit", "10", "addCoverage:rate", "9.5"));

        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        WebSocket ws = quoteSocket(answers);
        String collision = quoteOverTheWebSocket(ws, answers, coverage(token, "add", "COLLISION", 5, vin));
        // Answers look like "<company>:<premium>", so the premium is the text after the colon.
        assertTrue(Long.parseLong(collision.substring(COMPANY.length() + 1)) > 0);
        // the session keeps the coverages chosen before
        assertEquals(collision, quoteOverTheWebSocket(ws, answers, coverage(token, "add", "TOWING", 1, vin)));
        // Removing collision leaves only towing, so the premium must change while still coming
        // from this company.
        String towing = quoteOverTheWebSocket(ws, answers, coverage(token, "remove", "COLLISION", 5, vin));
        assertTrue(!towing.equals(collision) && towing.startsWith(COMPANY + ":"), towing);
        ws.sendClose(WebSocket.NORMAL_CLOSURE, "");

        // another's token quotes nothing
        String other = "socket" + RUN + "@example.com";
        assertEquals(204, http.send("POST", REST + "/registration/add", holder(other)).statusCode());
        BlockingQueue<String> refused = new LinkedBlockingQueue<>();
        // The second holder's token with the first holder's email closes the socket with 1008, the
        // WebSocket policy-violation code, in place of a quote.
        assertEquals("closed 1008", quoteOverTheWebSocket(quoteSocket(refused), refused,
                coverage(getToken(other, "pw"), "add", "TOWING", 1, vin)));
    }

    @Test
    public void pointsAtTheVehicleService() throws Exception {
        // The page lists the catalogue of the named vehicle service, so it must show this run's
        // make.
        assertTrue(http.get("/insurance/vehicleServiceLocation?host=localhost&port=8080").contains(MAKE));
        assertEquals(204, http.send("POST", REST + "/vehicleServiceLocation?host=localhost&port=8080", null).statusCode());
    }

    @Test
    public void auditsTheInsuranceDomain() throws Exception {
        for (String count : new String[] { "policyHoldersCount", "vehiclesCount", "vehicleInsuranceCount", "policyCoverageCount" }) {
            // Each count must parse as a long, and parseLong throws otherwise.
            Long.parseLong(http.get(REST + "/audit/" + count));
        }
        // The insurance side's count of descriptions must equal the vehicle service's own count.
        assertEquals(((JsonObject) Http.json(http.get("/vehicle/rest/service/count"))).getString("count"),
                http.get(REST + "/audit/vehicleDescriptionCount"));

        long id = policyHolder().getJsonNumber("id").longValue();
        assertEquals("atomicity test one passed, atomicity test two passed",
                http.get(REST + "/audit/atomicityTests?policyHolderId=" + id + "&vin=VIN-AT" + RUN + "&descriptionId=1"));
        assertEquals("ok", http.get(REST + "/audit/jpaWriteThroughTest?policyHolderId=" + id));

        // The delete request runs on another thread and gets a 2 s head start before the read
        // request is sent. It is then awaited for up to 30 s.
        CompletableFuture<HttpResponse<String>> delete = CompletableFuture.supplyAsync(() -> {
            try {
                return http.send("GET", REST + "/audit/phantomDeleteTest?policyHolderId=" + id, null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Thread.sleep(2000);
        assertEquals(200, http.send("GET", REST + "/audit/phantomDeleteReadTest?policyHolderId=" + id, null).statusCode());
        assertEquals(200, delete.get(30, TimeUnit.SECONDS).statusCode());
        // After both requests the holder still exists.
        assertEquals(EMAIL, policyHolder().getString("email"));
    }
}
