/*
 * Adds the creation of a random manufacturing data set to the persistence operations.
 */
package org.dordetix.jent.service.load;

import org.dordetix.jent.service.PersistenceService;

public interface DataLoadingService extends PersistenceService {
    void createManufacturingDomain();
}
