/*
 * Wraps a list of descriptions in one bean, so JSON-B can map it to an object with a
 * vehicleDescriptions member. The list is held as given, not copied. The no-argument constructor
 * and setter serve deserialization.
 */
package org.dordetix.jent.common.vehicle.entity;

import java.util.List;

/**
 * The body that adds vehicle descriptions to the catalogue: {"vehicleDescriptions":[...]}.
 */
public class VehicleDescriptionsContainer {
    private List<VehicleDescription> vehicleDescriptions;

    public VehicleDescriptionsContainer() {
    }

    public VehicleDescriptionsContainer(List<VehicleDescription> vehicleDescriptions) {
        this.vehicleDescriptions = vehicleDescriptions;
    }

    public List<VehicleDescription> getVehicleDescriptions() {
        return vehicleDescriptions;
    }

    public void setVehicleDescriptions(List<VehicleDescription> vehicleDescriptions) {
        this.vehicleDescriptions = vehicleDescriptions;
    }
}
