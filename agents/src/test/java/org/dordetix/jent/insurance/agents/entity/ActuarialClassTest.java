/*
 * Unit tests that build an actuarial class in memory through helpers, ask it for quotes, and then
 * test each matcher class on its own. The helpers make a 2016 Acura vehicle, a coverage, a holder
 * whose birth date is a whole number of 365-day years back, and an actuarial class. That class has
 * a default coverage class for every coverage kind, plus one driver class, one vehicle class and
 * one collision class. The quote tests check the coverage list, each price and the annual premium.
 * The match tests probe each bound from just inside and just outside.
 */
package org.dordetix.jent.insurance.agents.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dordetix.jent.common.insurance.data.Gender;
import org.dordetix.jent.common.insurance.data.PolicyHolderData;
import org.dordetix.jent.common.insurance.data.Quote;
import org.dordetix.jent.common.insurance.entity.Coverage;
import org.dordetix.jent.common.insurance.entity.PolicyCoverage;
import org.dordetix.jent.common.insurance.entity.Vehicle;
import org.dordetix.jent.common.vehicle.entity.VehicleDescription;
import org.junit.jupiter.api.Test;

public class ActuarialClassTest {

    /**
     * The L suffix makes the product a long. One 365-day year in milliseconds is 31,536,000,000,
     * which would overflow int arithmetic. Leap days are ignored, so ages built from this constant
     * are not exact calendar years.
     */
    private static final long YEAR_MILLIS = 365L * 24 * 3600 * 1000;

    /**
     * The year 2016 lies inside the 2010 to 2020 range of the vehicle class below. The description
     * id is 1 and the vehicle has no insurance.
     */
    private static Vehicle vehicle(String make, String model, int annualMiles, int msrp) {
        VehicleDescription vd = new VehicleDescription();
        vd.setMake(make);
        vd.setModel(model);
        vd.setMsrp(msrp);
        vd.setYear(2016);
        return new Vehicle("VIN1", 1L, annualMiles, vd, null);
    }

    private static PolicyCoverage coverage(Coverage c, int deductible, int limit) {
        PolicyCoverage pc = new PolicyCoverage();
        pc.setCoverage(c);
        pc.setDeductible(deductible);
        pc.setLimit(limit);
        return pc;
    }

    /**
     * The birth date is age times YEAR_MILLIS before now, so a holder of 40 is exactly 40 such
     * years old at that moment. Claims and accidents are zero and the version is 1.
     */
    private static PolicyHolderData holder(Gender gender, int age, int violations, Vehicle vehicle, List<PolicyCoverage> coverages) {
        return new PolicyHolderData(1, gender, new Date(System.currentTimeMillis() - age * YEAR_MILLIS), violations, 0, 0,
                vehicle, coverages, 1);
    }

    /**
     * The quote tests vary two values: minDeductible sets the lower deductible bound of the
     * default classes, and collisionRate sets the rate of the collision class. The vehicle class
     * takes the model before the make.
     */
    private static ActuarialClass actuarialClass(String company, int minDeductible, float collisionRate) {
        ActuarialClass a = new ActuarialClass();
        a.setCompany(company);
        a.setDefaultDriverRate(1.0f);
        a.setDefaultVehicleRate(1.2f);
        for (Coverage c : Coverage.values()) {
            // Adds one default class per coverage kind, with a deductible of minDeductible to
            // 1000, a limit of 0 to 50000 and a rate of 1.5.
            a.addDefaultCoverage(new CoverageClass(c, minDeductible, 1000, 0, 50000, 1.5f));
        }
        a.addDriver(new DriverClass(30, 50, Gender.FEMALE, 0, 1, 0, 1, 0, 1, 2.0f));
        a.addVehicle(new VehicleClass(2010, 2020, "TL", "Acura", 1000, 20000, 20000, 40000, 1.5f));
        // Needs a deductible of 100 to 1000 and a limit of 1000 to 50000. The asked collision
        // coverage of 500 and 20000 meets both.
        a.addCoverage(new CoverageClass(Coverage.COLLISION, 100, 1000, 1000, 50000, collisionRate));
        return a;
    }

    @Test
    public void quotesWithTheMatchingClassesAndAddsTheMissingCoverages() {
        List<PolicyCoverage> asked = new ArrayList<>();
        asked.add(coverage(Coverage.COLLISION, 500, 20000));
        // A 40-year-old female with an Acura TL of 10000 miles and 35000 value falls inside the
        // driver and vehicle classes. Their rates, 2.0 and 1.5, are therefore expected instead of
        // the defaults.
        Quote quote = actuarialClass("Acme", 0, 1.0f).calculateQuote(holder(Gender.FEMALE, 40, 0, vehicle("Acura", "TL", 10000, 35000), asked));

        assertEquals("VIN1", quote.getVin());
        assertEquals("Acme", quote.getVehicleQuote().getCompany());
        List<PolicyCoverage> coverages = quote.getVehicleQuote().getPolicyCoverages();
        // Seven is the number of Coverage values: the asked collision coverage plus six kinds
        // added from the defaults.
        assertEquals(7, coverages.size());
        // The expected prices are 50 per unit of rate: collision at 1.0 gives 50, and the next
        // kind at the default 1.5 gives 75.
        assertEquals(50, coverages.get(0).getPrice());
        assertEquals(75, coverages.get(1).getPrice());
        // coverages (1.0 + 6 x 1.5) / 7, vehicle 1.5, driver 2.0, averaged, times the base rate 500
        assertEquals(821, quote.getVehicleQuote().getAnnualPremium());
    }

    @Test
    public void eachQuoteWorksOnItsOwnCopiesOfTheAskedCoverages() {
        List<PolicyCoverage> asked = new ArrayList<>();
        asked.add(coverage(Coverage.COLLISION, 500, 20000));
        PolicyHolderData data = holder(Gender.FEMALE, 40, 0, vehicle("Acura", "TL", 10000, 35000), asked);

        // Both agents quote the same holder data one after the other. Any change a quote made to
        // the asked list would show in the second result or in asked.
        PolicyCoverage first = actuarialClass("Acme", 0, 1.0f).calculateQuote(data).getVehicleQuote().getPolicyCoverages().get(0);
        PolicyCoverage second = actuarialClass("Other", 600, 3.0f).calculateQuote(data).getVehicleQuote().getPolicyCoverages().get(0);

        // the other agent moves the deductible into its bounds and prices at its own rate
        assertEquals(600, second.getDeductible());
        assertEquals(150, second.getPrice());
        assertEquals(500, first.getDeductible());
        assertEquals(50, first.getPrice());
        // After both quotes, the asked coverage still has its deductible of 500 and its initial
        // price of 0.
        assertEquals(500, asked.get(0).getDeductible());
        assertEquals(0, asked.get(0).getPrice());
    }

    @Test
    public void quotesWithTheDefaultRatesWhenNoClassMatches() {
        // A male driver and the RL model leave the driver and vehicle classes unmatched. A null
        // coverage list means no coverage was asked for.
        Quote quote = actuarialClass("Acme", 0, 1.0f).calculateQuote(holder(Gender.MALE, 40, 0, vehicle("Acura", "RL", 10000, 35000), null));

        // each coverage gets the highest default deductible and the lowest limit, below the collision class
        PolicyCoverage first = quote.getVehicleQuote().getPolicyCoverages().get(0);
        assertEquals(1000, first.getDeductible());
        assertEquals(0, first.getLimit());
        // coverages 1.5, vehicle 1.2, driver 1.0
        assertEquals(616, quote.getVehicleQuote().getAnnualPremium());
    }

    @Test
    public void driverClassMatchesGenderAgeAndRecord() throws InterruptedException {
        // Matches ages 30 to 50 and females only. A holder with one moving violation matches and
        // one with two does not.
        DriverClass driver = new DriverClass(30, 50, Gender.FEMALE, 0, 1, 0, 1, 0, 1, 2.0f);
        assertTrue(driver.matchesWithPolicyHolder(holder(Gender.FEMALE, 40, 1, null, null)));
        assertFalse(driver.matchesWithPolicyHolder(holder(Gender.MALE, 40, 0, null, null)));
        assertFalse(driver.matchesWithPolicyHolder(holder(Gender.FEMALE, 25, 0, null, null)));
        assertFalse(driver.matchesWithPolicyHolder(holder(Gender.FEMALE, 40, 2, null, null)));

        // a holder who turns 30 (rounded) in a second is matched then, not by the age when the class was first used
        PolicyHolderData turning = new PolicyHolderData(1, Gender.FEMALE,
                new Date(System.currentTimeMillis() - 29 * YEAR_MILLIS - YEAR_MILLIS / 2 + 1000), 0, 0, 0, null, null, 1);
        // Born 29.5 years minus one second ago, the holder is just under 29.5 and rounds to 29.
        // After the 1.5 second sleep the age is just over 29.5 and rounds to 30, so the class must
        // work out the age on each call.
        assertFalse(driver.matchesWithPolicyHolder(turning));
        Thread.sleep(1500);
        assertTrue(driver.matchesWithPolicyHolder(turning));
    }

    @Test
    public void vehicleClassMatchesMakeModelMilesAndValue() {
        // Covers years 2010 to 2020, model TL, make Acura, 1000 to 20000 miles and a value of
        // 20000 to 40000.
        VehicleClass vc = new VehicleClass(2010, 2020, "TL", "Acura", 1000, 20000, 20000, 40000, 1.5f);
        // 20000 miles sits on the upper mile bound and 20000 value on the lower value bound, so
        // both bounds are inclusive.
        assertTrue(vc.matchesWithPolicyHolder(vehicle("Acura", "TL", 20000, 20000)));
        assertFalse(vc.matchesWithPolicyHolder(vehicle("Acura", "RL", 10000, 30000)));
        assertFalse(vc.matchesWithPolicyHolder(vehicle("Acura", "TL", 20001, 30000)));
        assertFalse(vc.matchesWithPolicyHolder(vehicle("Acura", "TL", 10000, 40001)));
        Vehicle newer = vehicle("Acura", "TL", 20000, 20000);
        // The description is the same object the vehicle holds, so setting its year moves the
        // vehicle to 2021, just past the class range.
        newer.getDescription().setYear(2021);
        assertFalse(vc.matchesWithPolicyHolder(newer));
    }

    @Test
    public void coverageClassMatchesKindDeductibleAndLimit() {
        CoverageClass cc = new CoverageClass(Coverage.COLLISION, 100, 1000, 1000, 50000, 1.0f);
        // Deductible 100 and limit 50000 match, so both bounds are inclusive. 1001 is one above
        // the deductible bound and 999 one below the limit bound.
        assertTrue(cc.matchesWithPolicyCoverage(coverage(Coverage.COLLISION, 100, 50000)));
        assertFalse(cc.matchesWithPolicyCoverage(coverage(Coverage.TOWING, 500, 20000)));
        assertFalse(cc.matchesWithPolicyCoverage(coverage(Coverage.COLLISION, 1001, 20000)));
        assertFalse(cc.matchesWithPolicyCoverage(coverage(Coverage.COLLISION, 500, 999)));
    }
}
