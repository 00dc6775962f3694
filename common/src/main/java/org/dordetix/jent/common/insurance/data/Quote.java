/*
 * Holds a VIN with its VehicleInsurance quote and converts both ways with JSON under the keys
 * "vin" and "vehicleQuote". The JsonObject constructor and toJsonBuilder mirror each other, and
 * the quote's own fields are read and written by VehicleInsurance itself.
 */
package org.dordetix.jent.common.insurance.data;

import java.io.Serializable;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.dordetix.jent.common.insurance.entity.VehicleInsurance;
import org.dordetix.jent.json.JsonFactories;

/**
 * This class represents the data comprising a Quote.
 * A Quote holds an entire VehicleInsurance (Quote) object
 */
public class Quote implements Serializable{
    private String vin;
    private VehicleInsurance vehicleQuote;

    public Quote() {

    }

    public Quote(String vin, VehicleInsurance vehicleQuote) {
        this.vin = vin;
        this.vehicleQuote = vehicleQuote;
    }

    /**
     * getString throws if "vin" is absent or not a string; the nested object goes to an empty
     * VehicleInsurance, which parseJsonObj then fills.
     */
    public Quote(JsonObject policyJson) {
        this.vin = policyJson.getString("vin");
        JsonObject vehicleQuoteJson = policyJson.getJsonObject("vehicleQuote");
        vehicleQuote = new VehicleInsurance();
        vehicleQuote.parseJsonObj(vehicleQuoteJson);

    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public VehicleInsurance getVehicleQuote() {
        return vehicleQuote;
    }

    public void setVehicleQuote(VehicleInsurance vehicleQuote) {
        this.vehicleQuote = vehicleQuote;
    }

    @Override
    public String toString() {
        return "Quote{" +
                "vin=" + vin +
                ", vehicleQuote=" + vehicleQuote +
                '}';
    }

    /**
     * Any exception, such as a null vin or a null vehicleQuote, is printed, and the builder comes
     * back holding only the fields added before it.
     */
    public JsonObjectBuilder toJsonBuilder() {
        JsonObjectBuilder objBuilder = JsonFactories.getBuilderFactory().createObjectBuilder();
        try {

            objBuilder.add("vin", this.getVin());
            objBuilder.add("vehicleQuote", this.getVehicleQuote().toJsonBuilder());


        }catch(Exception ex) {
            System.out.println(ex.getMessage());
        }
        return(objBuilder);
    }
}
