package org.dordetix.jent.common.insurance.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dordetix.jent.common.insurance.entity.AuthToken;
import org.dordetix.jent.common.util.RandNum;

/**
 * A UserState object contains mutable User state:
 * credentials, auth token and the user's vehicles.
 */

public class UserState implements Serializable{
    public String email;
    public String password;
    public AuthToken authToken;
    public List<VehicleState> vehicles = new ArrayList<>();  // may be empty

    public int index;
    public long id;

    public UserState(){

    }

    public UserState(String email, String password, int index, long id, List<VehicleState> vehicles) {
        this.email = email;
        this.password = password;
        this.index = index;
        this.id = id;
        this.vehicles = vehicles;
    }

    public UserState(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public long getId() {
        return id;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public String getAuthToken() {
        if (authToken != null) {
            return authToken.getAuthToken();
        }
        return null;
    }
    
    public void setAuthToken(AuthToken authToken) {
        this.authToken = authToken;
    }

    public List<VehicleState> getVehicles() {
        return vehicles;
    }

    public boolean hasVehicles() {
        return vehicles.size() > 0;
    }
    
    public boolean hasInsuredVehicles() {
        return vehicles.stream().anyMatch(VehicleState::isInsured);
    }

    /**
     * @param randn
     * @return a uniformly random vehicle vin, but maybe the same vin every time if only one
     */
    public String randomVehicle(RandNum randn) {
        int idx = (vehicles.size() == 1) ? 0 : randn.random(0, vehicles.size() - 1);
        return vehicles.get(idx).getVin();
    }

    /**
     * @param randn
     * @return a uniformly random insured vehicle vin, or null if none is insured
     */
    public String randomInsuredVehicle(RandNum randn) {
        VehicleState[] insured = vehicles.stream().filter(VehicleState::isInsured).toArray(VehicleState[]::new);
        return (insured.length == 0) ? null : insured[randn.random(0, insured.length - 1)].getVin();
    }
    
    /**
     * Put the vehicle in the insured state.
     * 
     * @param vin the vin
     * @return true if the vin was previously insured
     * @throws IllegalStateException if the vin didn't correspond to a vehicle owned by this user
     */
    public boolean makeInsured(String vin) {
        VehicleState vehicle = vehicles.stream().filter(v -> v.getVin().equals(vin)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No vehicle with vin '" + vin + "' in " + this));
        boolean wasInsured = vehicle.isInsured();
        vehicle.insure();
        return wasInsured;
    }

    @Override
    public String toString() {
        return String.format("UserState{email='%s' password='%s' vehicles='%s'}", email, password, vehicles);
    }
        
    @Override
    public int hashCode() {
        return email.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        UserState other = (UserState) obj;
        return email.equals(other.email);
    }
}
