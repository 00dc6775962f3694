package org.dordetix.jent.common.service;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The ids of the vehicle descriptions asked for at once.
 */
public class VehicleDescriptionTransport {
    private final List<Long> ids;

    public VehicleDescriptionTransport(List<Long> ids) {
        // The list is kept as given, so later changes to it show in asString.
        this.ids = ids;
    }

    /**
     * @return the ids joined by '-', as the vehicle service's byIds path takes them
     */
    public String asString() {
        return ids.stream().map(String::valueOf).collect(Collectors.joining("-"));
    }
}
