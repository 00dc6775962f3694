/*
 * Runs the vehicle description client against a local JDK HTTP server. The server records each
 * request's raw path and query, answers an empty JSON array, and fails with 500 for the makes
 * path. The tests then check which query parameters a search sends and how a failed call comes
 * back to the caller.
 */
package org.dordetix.jent.common.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dordetix.jent.common.vehicle.entity.VehicleDescription;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

public class VehicleDescriptionServiceTest {

    private HttpServer server;
    private final List<String> asked = new ArrayList<>();
    /**
     * Made as an anonymous subclass here, then pointed at the local server in setup.
     */
    private final VehicleDescriptionService service = new VehicleDescriptionService() {
    };

    @BeforeEach
    public void startVehicleService() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // when the client's target is set.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/vehicle/rest/service/", exchange -> {
            asked.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            boolean missing = exchange.getRequestURI().getPath().endsWith("/makes");
            byte[] body = "[]".getBytes(StandardCharsets.UTF_8);
            // For /makes the answer is status 500 with length -1, which means no body is sent.
            exchange.sendResponseHeaders(missing ? 500 : 200, missing ? -1 : body.length);
            if (!missing) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        service.initializeWebTarget(null, "VEHICLESERVICE", "vehicle/rest/service", "localhost",
                server.getAddress().getPort(), "http");
    }

    @AfterEach
    public void stop() {
        server.stop(0);
    }

    @Test
    public void searchSendsOnlyTheFieldsThatFilter() {
        VehicleDescription vd = new VehicleDescription();
        vd.setMake("AM General");
        vd.setModel("DJ Po Vehicle");
        vd.setTransmission(VehicleDescriptionService.ANY);
        vd.setVclass("Van/Minivan");
        // Transmission ANY and the unset fields such as year are left out, while vclass is sent.
        // The slash in Van/Minivan is percent-encoded and spaces become +.
        assertEquals(0, service.search(vd).size());

        vd.setYear(2015);
        vd.setTransmission("Manual");
        vd.setVclass(null);
        service.search(vd);

        assertEquals(Arrays.asList(
                "/vehicle/rest/service/search?make=AM+General&model=DJ+Po+Vehicle&vclass=Van%2FMinivan",
                "/vehicle/rest/service/search?make=AM+General&model=DJ+Po+Vehicle&transmission=Manual&year=2015"), asked);
    }

    @Test
    public void asksForSeveralDescriptionsByTheirIdsAndAnswersNullOnAFailure() {
        assertEquals(0, service.getVehicleDescriptions(new VehicleDescriptionTransport(Arrays.asList(3L, 14L, 15L))).size());
        // The ids go in the path, joined by hyphens. With no query string the recorded raw query
        // is null, hence "?null".
        assertEquals("/vehicle/rest/service/byIds/3-14-15?null", asked.get(0));

        // The 500 answer makes getMakes return null rather than throw.
        assertNull(service.getMakes());
    }
}
