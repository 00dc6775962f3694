/*
 * REST client over the inherited webTarget. Each public method builds a sub-path, sends a JSON GET
 * through get(), and parses the body with JsonUtils or the shared Jsonb. get() turns a non-200
 * status or a runtime failure into a logged null, and callers pass that null on instead of
 * parsing. getVehicleDescriptionCount alone maps it to -1. search turns a VehicleDescription used
 * as a filter into query parameters.
 */
package org.dordetix.jent.common.service;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.json.JsonObject;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.dordetix.jent.common.SPECjWebTarget;
import org.dordetix.jent.common.util.JsonUtils;
import org.dordetix.jent.common.vehicle.entity.VehicleDescription;

/**
 * The client of the vehicle service (/vehicle/rest/service). Each call answers null when the
 * service fails; the lists it answers may be changed.
 */
public abstract class VehicleDescriptionService extends SPECjWebTarget {

    private static final Logger LOGGER = Logger.getLogger(VehicleDescriptionService.class.getName());

    /** The search value that does not filter. */
    public static final String ANY = "Any";

    /**
     * Created once and shared by every instance of the class.
     */
    private static final Jsonb JSONB = JsonbBuilder.create();

    /**
     * The anonymous ArrayList subclass exposes the parameterized type
     * ArrayList<VehicleDescription>. With it, Jsonb.fromJson builds VehicleDescription elements,
     * keeping the element type that List.class would lose.
     */
    private static final Type DESCRIPTION_LIST = new ArrayList<VehicleDescription>() {
    }.getClass().getGenericSuperclass();

    private String get(WebTarget target) {
        try {
            Response response = target.request(MediaType.APPLICATION_JSON).get();
            // Only 200 counts as success, so 204 and other 2xx codes also give null. The response
            // is closed here because its body is never read.
            if (response.getStatus() != Response.Status.OK.getStatusCode()) {
                LOGGER.severe("GET " + target.getUri() + " answered " + response.getStatus());
                response.close();
                return null;
            }
            // The body is read whole as text. The caller parses it, outside this try, so malformed
            // JSON throws rather than giving null.
            return response.readEntity(String.class);
        } catch (RuntimeException e) {
            // Connection and processing errors arrive as RuntimeExceptions. They are logged with
            // their stack trace and turned into null, not rethrown.
            LOGGER.log(Level.SEVERE, "GET " + target.getUri() + " failed", e);
            return null;
        }
    }

    private List<String> getStrings(WebTarget target) {
        String json = get(target);
        // Null passes through as null. A body that is not a JSON array of strings makes parseArray
        // throw.
        return json == null ? null : JsonUtils.parseArray(json);
    }

    private List<VehicleDescription> getDescriptions(WebTarget target) {
        String json = get(target);
        return json == null ? null : JSONB.fromJson(json, DESCRIPTION_LIST);
    }

    public List<String> getMakes() {
        return getStrings(webTarget.path("makes"));
    }

    public List<String> getModels(String make) {
        // resolveTemplate percent-encodes the make, so a value holding a space or a slash stays
        // one path segment.
        return getStrings(webTarget.path("byMake/{make}").resolveTemplate("make", make));
    }

    public List<Integer> getYears() {
        String json = get(webTarget.path("years"));
        return json == null ? null : JsonUtils.parseIntArray(json);
    }

    public Collection<String> getYearsAsString() {
        List<Integer> years = getYears();
        // Each year becomes its decimal string, e.g. [2019, 2020] gives ["2019", "2020"]. Null
        // stays null.
        return years == null ? null : years.stream().map(String::valueOf).collect(Collectors.toList());
    }

    public List<String> getTransmissions() {
        return getStrings(webTarget.path("transmissions"));
    }

    public List<String> getDrivetrain() {
        return getStrings(webTarget.path("drivetrains"));
    }

    public List<String> getVClass() {
        return getStrings(webTarget.path("vclass"));
    }

    /**
     * Only null and the exact string "Any" are left out of the query. The check is case sensitive,
     * so "any" is sent as a filter.
     */
    private static boolean filters(String value) {
        return value != null && !value.equals(ANY);
    }

    /**
     * @return the descriptions that match every field of the given one that is set; a null field,
     *         "Any" and the year 0 match all
     */
    public List<VehicleDescription> search(VehicleDescription vd) {
        WebTarget target = webTarget.path("search");
        // Each pair is a query parameter name and the value taken from vd.
        String[][] fields = { { "make", vd.getMake() }, { "model", vd.getModel() },
                { "transmission", vd.getTransmission() }, { "drivetrain", vd.getDrivetrain() },
                { "vclass", vd.getVclass() } };
        for (String[] field : fields) {
            if (filters(field[1])) {
                target = target.queryParam(field[0], field[1]);
            }
        }
        // year is a primitive int, so 0 stands for unset. For example, make "Ford", model "Any"
        // and year 2020 give search?make=Ford&year=2020.
        if (vd.getYear() != 0) {
            target = target.queryParam("year", vd.getYear());
        }
        return getDescriptions(target);
    }

    public VehicleDescription getVehicleDescription(Long id) {
        String json = get(webTarget.path("byId/{id}").resolveTemplate("id", id));
        return json == null ? null : JSONB.fromJson(json, VehicleDescription.class);
    }

    public List<VehicleDescription> getVehicleDescriptions(VehicleDescriptionTransport ids) {
        // The ids go into one path segment, e.g. [3, 7, 12] gives byIds/3-7-12.
        return getDescriptions(webTarget.path("byIds/{ids}").resolveTemplate("ids", ids.asString()));
    }

    /**
     * @param audit true to count through the service's audit persistence unit
     * @return the number of vehicle descriptions, or -1 when the service fails
     */
    public long getVehicleDescriptionCount(boolean audit) {
        String json = get(webTarget.path(audit ? "audit/count" : "count"));
        // The body must be an object whose count member is a JSON string. For example,
        // {"count":"42"} gives 42. getString throws when count is a JSON number, and parseLong
        // throws when it is not digits.
        return json == null ? -1 : Long.parseLong(((JsonObject) JsonUtils.read(json)).getString("count"));
    }
}
