/*
 * Builds a JSON-P object from a VehicleDescription, adding members in alphabetical order. The
 * caller supplies the factory and calls build() on the returned builder.
 */
package org.dordetix.jent.json.builder;

import javax.json.JsonBuilderFactory;
import javax.json.JsonObjectBuilder;

import org.dordetix.jent.common.vehicle.entity.VehicleDescription;

/**
 * Writes a vehicle description as JSON under the names JSON-B gives its properties.
 */
public class VehicleDescriptionJsonBuilder {

    public JsonObjectBuilder buildJson(JsonBuilderFactory factory, VehicleDescription vd) {
        JsonObjectBuilder builder = factory.createObjectBuilder();
        // category, id and msrp are boxed and added only when set, since unboxing a null to call
        // add would throw NullPointerException.
        if (vd.getCategory() != null) {
            builder.add("category", vd.getCategory());
        }
        // The string fields are added unchecked. add throws NullPointerException on a null string,
        // so drivetrain, make, model, transmission and vclass must be set.
        builder.add("drivetrain", vd.getDrivetrain());
        if (vd.getId() != null) {
            builder.add("id", vd.getId());
        }
        builder.add("make", vd.getMake());
        builder.add("model", vd.getModel());
        if (vd.getMsrp() != null) {
            builder.add("msrp", vd.getMsrp());
        }
        builder.add("transmission", vd.getTransmission());
        builder.add("vclass", vd.getVclass());
        // year is always written, 0 included.
        builder.add("year", vd.getYear());
        return builder;
    }
}
