package org.dordetix.jent.common.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class JPALoaderAuditReportTest {

    @Test
    public void reportsEachMetricAndFailsWhenOneFails() {
        LoaderAuditor auditor = new LoaderAuditor(true, 10, 10);
        LoaderAuditor.Domain insurance = auditor.addDomain("Insurance");
        insurance.addMetric("PolicyHolder", 1000, 1049, 0.05);
        LoaderAuditor.Domain vehicle = auditor.addDomain("Vehicle");
        // 100 loaded against 3984 expected, with no variance allowed, fails; this one metric must
        // turn the report's outcome to FAIL.
        vehicle.addMetric("VehicleDescription", 3984, 100, 0.0);

        String report = JPALoaderAuditReport.generate(auditor).toString();
        String[] lines = report.split("\n");

        assertTrue(lines[1].startsWith("*****JPA Loader Audit Report for Full Profile Kit. *******"));
        assertEquals(80, lines[1].length());
        assertTrue(report.contains("* Outcome:                  FAIL"), report);
        // Counts are printed with thousands separators in right-aligned columns. 1049 is 4.9%
        // above 1000, inside the 0.05 variance, so it passes.
        assertTrue(report.contains("PolicyHolder           1,000     1,049     0.05    PASS"), report);
        assertTrue(report.contains("VehicleDescription     3,984       100        0    FAIL"), report);
        assertTrue(lines[lines.length - 1].matches("\\*{80}"));
    }

    @Test
    public void passesOnlyWithinTheVariance() {
        LoaderAuditor auditor = new LoaderAuditor(false, 1, 1);
        LoaderAuditor.Domain domain = auditor.addDomain("Web");
        domain.addMetric("low", 100, 95, 0.05);
        domain.addMetric("high", 100, 105, 0.05);
        assertEquals(LoaderAuditor.Outcome.PASS, auditor.getLoaderOutcome());
        assertEquals("Web", auditor.getKitName());

        // With a 5% variance, 95 and 105 sit exactly on the bounds and still pass, so both bounds
        // are inclusive; 106 is one over and fails.
        domain.addMetric("over", 100, 106, 0.05);
        assertEquals(LoaderAuditor.Outcome.FAIL, auditor.getLoaderOutcome());
    }
}
