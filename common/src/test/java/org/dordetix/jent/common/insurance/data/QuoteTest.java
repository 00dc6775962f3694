/*
 * Checks that a vehicle insurance quote survives a round trip to JSON in two ways: through the
 * quote's own JSON builder and JsonObject constructor, and through JSON-B binding. Coverages whose
 * deductible and limit are null must survive too.
 */
package org.dordetix.jent.common.insurance.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import javax.json.JsonObject;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

import org.dordetix.jent.common.insurance.entity.Coverage;
import org.dordetix.jent.common.insurance.entity.PolicyCoverage;
import org.dordetix.jent.common.insurance.entity.VehicleInsurance;
import org.junit.jupiter.api.Test;

public class QuoteTest {

    /**
     * Builds one coverage line. Deductible and limit are Integer so that null can stand for none,
     * as with towing below.
     */
    private static PolicyCoverage coverage(Coverage c, Integer deductible, Integer limit, long price) {
        PolicyCoverage pc = new PolicyCoverage();
        pc.setCoverage(c);
        pc.setDeductible(deductible);
        pc.setLimit(limit);
        pc.setPrice(price);
        return pc;
    }

    /**
     * Compares VIN, company, premium and coverages field by field; the coverage lists are compared
     * through their toString output.
     */
    private static void assertSameQuote(Quote expected, Quote actual) {
        assertEquals(expected.getVin(), actual.getVin());
        VehicleInsurance e = expected.getVehicleQuote();
        VehicleInsurance a = actual.getVehicleQuote();
        assertEquals(e.getCompany(), a.getCompany());
        assertEquals(e.getAnnualPremium(), a.getAnnualPremium());
        assertEquals(e.getPolicyCoverages().toString(), a.getPolicyCoverages().toString());
    }

    @Test
    public void aQuoteWrittenAndReadBackIsTheSame() throws Exception {
        VehicleInsurance insurance = new VehicleInsurance();
        insurance.setCompany("Acme Insurance");
        insurance.setAnnualPremium(1234L);
        insurance.setPolicyCoverages(Arrays.asList(coverage(Coverage.COLLISION, 500, 25000, 300),
                coverage(Coverage.TOWING, null, null, 12)));
        Quote quote = new Quote("1FTEX1EM5EFA12345", insurance);

        JsonObject json = quote.toJsonBuilder().build();
        assertSameQuote(quote, new Quote(json));

        // Jsonb is AutoCloseable, so try-with-resources releases it. The JSON made by
        // toJsonBuilder must also bind back to a Quote through JSON-B.
        try (Jsonb jsonb = JsonbBuilder.create()) {
            Quote read = jsonb.fromJson(json.toString(), Quote.class);
            assertSameQuote(quote, read);
            List<PolicyCoverage> coverages = read.getVehicleQuote().getPolicyCoverages();
            // The null towing deductible must come back as null, not 0, on the JSON-B path.
            assertNull(coverages.get(1).getDeductible());
        }
    }
}
