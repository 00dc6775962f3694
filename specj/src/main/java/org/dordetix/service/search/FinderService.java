/*
 * Declares lookups of a persisted entity by class and id, and of every entity of one class.
 */
package org.dordetix.service.search;

import java.util.List;

import org.dordetix.jent.service.PersistenceService;

public  interface FinderService extends PersistenceService {

    <T> T find(Class<T> type, Object id);

    <T> List<T> findAll(Class<T> type);

}
