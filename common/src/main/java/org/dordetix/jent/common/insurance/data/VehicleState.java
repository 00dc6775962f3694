/*
 * Tracks one vehicle by VIN and whether it is insured. Equality and hashing use the VIN alone, so
 * two states for one VIN are equal even when their insured flags differ.
 */
package org.dordetix.jent.common.insurance.data;

import java.io.Serializable;

/**
 * This is a wrapper for VIN(id) and insured state.
 */

public class VehicleState implements Serializable{
    public String vin;
    public boolean insured;

    public VehicleState() {
        
    }
    
    /**
     * A vehicle built from a VIN alone starts uninsured.
     */
    public VehicleState(String vin) {
        this(vin, false);
    }
    
    public VehicleState(String vin, boolean insured) {
        this.vin = vin;
        this.insured = insured;
    }

    public String getVin() {
        return vin;
    }
    
    /**
     * Only sets the flag; nothing here clears it.
     */
    public void insure() {
        this.insured = true;
    }
    
    public boolean isInsured() {
        return insured;
    }
    
    @Override
    public String toString() {
        return vin + (insured ? " (insured)" : " (not insured)");
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VehicleState that = (VehicleState) o;
        return vin.equals(that.vin);
    }

    @Override
    public int hashCode() {
        return vin.hashCode();
    }
}
