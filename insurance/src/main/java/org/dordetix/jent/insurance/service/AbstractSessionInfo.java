/*
 * A per-session cache of vehicle descriptions keyed by id, kept in a ConcurrentHashMap so
 * concurrent requests can read and fill it.
 */
package org.dordetix.jent.insurance.service;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dordetix.jent.common.vehicle.entity.VehicleDescription;

/**
 * What a session keeps: the vehicle descriptions it has fetched, by id.
 */
public abstract class AbstractSessionInfo implements VehicleServiceCache, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ConcurrentHashMap rejects null keys and values, hence the null checks; a description without
	 * an id is returned uncached.
	 */
	private final Map<Long, VehicleDescription> descriptions = new ConcurrentHashMap<>();

	@Override
	public boolean contains(Long id) {
		return id != null && descriptions.containsKey(id);
	}

	@Override
	public VehicleDescription get(Long id) {
		return id == null ? null : descriptions.get(id);
	}

	@Override
	public VehicleDescription put(VehicleDescription vd) {
		if (vd != null && vd.getId() != null) {
			descriptions.put(vd.getId(), vd);
		}
		return vd;
	}
}
