/*
 * Contract for a cache of vehicle descriptions keyed by Long id: a membership check, a lookup and
 * an insert.
 */
package org.dordetix.jent.insurance.service;

import org.dordetix.jent.common.vehicle.entity.VehicleDescription;

public interface VehicleServiceCache {

	public boolean contains(Long id);

	public VehicleDescription get(Long id);
	
	public VehicleDescription put(VehicleDescription vd);
}
