/*
 * Checks the generated vehicle catalogue. Descriptions made from a generated year, make and model
 * come one per transmission. They survive JSON-B both inside their container and as single objects
 * made by the JSON builder. The test also checks how the description count grows with scale and is
 * clamped to the models available.
 */
package org.dordetix.jent.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import org.dordetix.jent.common.vehicle.entity.VehicleDescription;
import org.dordetix.jent.common.vehicle.entity.VehicleDescriptionsContainer;
import org.dordetix.jent.json.JsonFactories;
import org.dordetix.jent.json.builder.VehicleDescriptionJsonBuilder;
import org.junit.jupiter.api.Test;

public class VehicleCatalogueTest {

    @Test
    public void generatesTheDescriptionsThatAddVehiclesTakes() throws Exception {
        // Seed 42 makes the generated names repeatable. getModelByIdxCSV gives "year,make,model",
        // and the three parts become the arguments below.
        CarNameGen carNames = new CarNameGen(42);
        String[] yearMakeModel = carNames.getModelByIdxCSV(1).split(",");
        VehicleDescription[] vds = Utils.createVehicleDescriptions(carNames, yearMakeModel[1], yearMakeModel[2],
                Integer.parseInt(yearMakeModel[0]));

        assertEquals(2, vds.length);
        assertEquals("Automatic", vds[0].getTransmission());
        assertEquals("Manual", vds[1].getTransmission());
        for (VehicleDescription vd : vds) {
            assertEquals(2017, vd.getYear());
            assertTrue(vd.getMsrp() >= 14850 && vd.getMsrp() <= 45960);
        }

        try (Jsonb jsonb = JsonbBuilder.create()) {
            String body = jsonb.toJson(new VehicleDescriptionsContainer(Arrays.asList(vds)));
            assertTrue(body.startsWith("{\"vehicleDescriptions\":["), body);
            VehicleDescription read = jsonb.fromJson(body, VehicleDescriptionsContainer.class).getVehicleDescriptions().get(1);
            // Compared by toString, so every field it prints must come back unchanged from the
            // container's JSON.
            assertEquals(vds[1].toString(), read.toString());

            // the search answer's objects are read the same way
            String built = new VehicleDescriptionJsonBuilder().buildJson(JsonFactories.getBuilderFactory(), vds[0]).build().toString();
            assertEquals(vds[0].toString(), jsonb.fromJson(built, VehicleDescription.class).toString());
        }
    }

    @Test
    public void clampsTheDescriptionCountToTheNamesAvailable() {
        int perTransmission = CarNameGen.getTransmissions().length;
        // At scale 1 each model of the default count gets one description per transmission.
        assertEquals(CarNameGen.getNumModels() * perTransmission, Utils.getVehicleDescriptorCount(1, true, false));
        // At scale 100 the count is 200 * 100; at 100000 it stops at the largest model count times
        // the number of transmissions.
        assertEquals(200 * 100, Utils.getVehicleDescriptorCount(100, true, false));
        assertEquals(CarNameGen.getMaxNumModels() * perTransmission, Utils.getVehicleDescriptorCount(100000, true, false));
    }
}
