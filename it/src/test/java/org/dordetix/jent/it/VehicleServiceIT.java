/*
 * Tests the vehicle catalogue's REST service over HTTP. A class-level setup records the catalogue
 * count and then posts three descriptions under a make named with System.nanoTime(). The tests
 * then check the counts, the lists of distinct values, search, and fetching by one id or by
 * several. Because each run has its own make, the by-make and search results see only the vehicles
 * this run added, while the global counts are compared as a difference.
 */
package org.dordetix.jent.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.json.JsonArray;
import javax.json.JsonObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class VehicleServiceIT {

    static final String SERVICE = "/vehicle/rest/service/";
    /**
     * Unique for each run, so earlier runs' vehicles never match the searches below.
     */
    static final String MAKE = "Make " + System.nanoTime();

    static final Http http = new Http();
    static long countBefore;

    static String description(String model, int year, String transmission, String vclass) {
        return "{\"make\":\"" + MAKE + "\",\"model\":\"" + model + "\",\"year\":" + year + ",\"transmission\":\""
                + transmission + "\",\"drivetrain\":\"All-Wheel Drive\",\"vclass\":\"" + vclass + "\",\"msrp\":25000}";
    }

    static long count(String path) throws Exception {
        // The service returns the count as a JSON string, so it is parsed here rather than read as
        // a number.
        return Long.parseLong(((JsonObject) Http.json(http.get(SERVICE + path))).getString("count"));
    }

    /** Loads the catalogue: three descriptions of a make of its own. */
    @BeforeAll
    static void addVehicles() throws Exception {
        // Read before loading, so the count test can expect exactly three more.
        countBefore = count("count");
        String body = "{\"vehicleDescriptions\":[" + description("Alpha", 2015, "Automatic", "Sedan") + ","
                + description("Alpha", 2015, "Manual", "Sedan") + "," + description("Beta", 1961, "Manual", "Pickup") + "]}";
        assertEquals(200, http.send("POST", SERVICE + "addVehicles", body).statusCode());
    }

    static String encoded(String s) {
        // URLEncoder turns a space into '+', which a path segment does not read as a space, so
        // spaces go out as %20.
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    @Test
    public void countsTheLoadedCatalogue() throws Exception {
        assertEquals(countBefore + 3, count("count"));
        // The audit count must agree with the catalogue count.
        assertEquals(count("count"), count("audit/count"));
    }

    @Test
    public void listsTheCatalogue() throws Exception {
        assertTrue(http.get(SERVICE + "makes").contains("\"" + MAKE + "\""));
        assertEquals("[\"Alpha\",\"Beta\"]", http.get(SERVICE + "byMake/" + encoded(MAKE)));
        // The first year listed must be at least 2015, the newest year loaded here.
        assertTrue(((JsonArray) Http.json(http.get(SERVICE + "years"))).getJsonNumber(0).intValue() >= 2015);
        assertTrue(http.get(SERVICE + "years").contains("1961"));
        assertTrue(http.get(SERVICE + "transmissions").contains("\"Manual\""));
        assertTrue(http.get(SERVICE + "drivetrains").contains("\"All-Wheel Drive\""));
        assertTrue(http.get(SERVICE + "vclass").contains("\"Pickup\""));
    }

    @Test
    public void searchesAndFetchesDescriptions() throws Exception {
        JsonArray alphas = (JsonArray) Http.json(http.get(SERVICE + "search?make=" + encoded(MAKE) + "&model=Alpha&year=2015"));
        // Both Alphas match make, model and year.
        assertEquals(2, alphas.size());
        JsonArray manual = (JsonArray) Http.json(http.get(SERVICE + "search?make=" + encoded(MAKE)
                + "&transmission=Manual&vclass=Sedan&drivetrain=" + encoded("All-Wheel Drive")));
        // Only the manual Alpha sedan matches; the manual Beta is a pickup.
        assertEquals(1, manual.size());
        JsonObject found = manual.getJsonObject(0);
        assertEquals("Alpha", found.getString("model"));

        long id = found.getJsonNumber("id").longValue();
        JsonObject byId = (JsonObject) Http.json(http.get(SERVICE + "byId/" + id));
        assertEquals(found, byId);

        // Picks whichever Alpha is not the one just found, so the two ids differ.
        long other = alphas.getJsonObject(0).getJsonNumber("id").longValue() == id
                ? alphas.getJsonObject(1).getJsonNumber("id").longValue() : alphas.getJsonObject(0).getJsonNumber("id").longValue();
        // Two ids are joined with a dash in the path.
        JsonArray both = (JsonArray) Http.json(http.get(SERVICE + "byIds/" + id + "-" + other));
        assertEquals(2, both.size());
        // A year with no vehicles gives an empty JSON array rather than an error.
        assertEquals("[]", http.get(SERVICE + "search?make=" + encoded(MAKE) + "&year=1999"));
        assertTrue(both.getValuesAs(JsonObject.class).stream().allMatch(v -> v.getString("make").equals(MAKE)));
    }
}
