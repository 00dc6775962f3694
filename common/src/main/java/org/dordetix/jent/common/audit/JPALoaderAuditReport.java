/*
 * Renders a LoaderAuditor as fixed-width text in one pass over its domains and their metrics,
 * using the Utils padding helpers so each value lands in a column. The overall outcome is asked of
 * the auditor twice, in the header and in the footer, and each call recomputes it from the
 * metrics.
 */
package org.dordetix.jent.common.audit;

import org.dordetix.jent.common.util.Utils;

/**
 * Text report of a loader audit: a banner line, the injection rates and
 * overall outcome, one section per domain with its metrics, and a footer
 * with the overall outcome.
 */
public class JPALoaderAuditReport {
    
    private static final String
	// ----- Line segments
	PAD                      = "* ";

    /**
     * Generate the report
     * @return result
     */
    static public StringBuilder generate(LoaderAuditor auditor) {
        StringBuilder builder = new StringBuilder();

        builder.append("*\n");
        builder.append(Utils.rpadAsterisks("*****JPA Loader Audit Report for " + auditor.getKitName() + " Profile Kit. *******", 80)).append('\n');
        builder.append("*\n");
        builder.append(PAD).append(Utils.rpadSpace("Injection Rate:", 20)).append(Utils.lpadSpace(auditor.getIrRate(), 10)).append('\n');
        builder.append(PAD).append(Utils.rpadSpace("DB Injection Rate:", 20)).append(Utils.lpadSpace(auditor.getdbIRrate(), 10)).append('\n');
        // The outcome is PASS only when every metric in every domain passed, so an auditor with no
        // domains or metrics reports PASS, since allMatch on an empty stream is true.
        builder.append(PAD).append(Utils.rpadSpace("Outcome:", 20)).append(Utils.lpadSpace(auditor.getLoaderOutcome().toString(), 10)).append('\n');
        builder.append(PAD).append('\n');
        // The widths line up with the rows below: PAD (2 chars) plus 21 gives 23, the same as the
        // 3-char padded prefix plus 20 blanks on metric rows, so Entity starts at one offset in
        // both.
        builder.append(PAD).append(Utils.rpadSpace("Domain", 21)).append(Utils.rpadSpace("Entity", 18)).append(Utils.lpadSpace("Expected", 10)).append(Utils.lpadSpace("Actual", 10)).append(Utils.lpadSpace("Variance", 9)).append(Utils.lpadSpace("Outcome", 8)).append('\n');

        for (LoaderAuditor.Domain domain : auditor.getDomains()) {
            // The prefix padded to 3 plus the name padded to 77 gives 80, the same width as the
            // banner.
            builder.append(Utils.rpadSpace(PAD, 3)).append(Utils.rpadSpace(domain.getName(), 77)).append('\n');
            for (LoaderAuditor.Domain.Metric metric : domain.getMetrics()) {
                builder.append(Utils.rpadSpace(PAD, 3));
                builder.append(Utils.lpadSpace("", 20));
                builder.append(Utils.rpadSpace(metric.getEntityName(), 18));
                builder.append(Utils.lpadSpace(metric.getExpected(), 10));
                builder.append(Utils.lpadSpace(metric.getActual(), 10));
                builder.append(Utils.lpadSpace(metric.getVariance(), 9));
                builder.append(Utils.lpadSpace(metric.getOutcome().toString(), 8));
                builder.append('\n');
            }
        }
        builder.append(PAD).append('\n');
        builder.append(PAD).append(Utils.rpadSpace("Outcome:", 20)).append(Utils.lpadSpace(auditor.getLoaderOutcome().toString(), 10)).append('\n');
        builder.append("*\n");
        // The closing line of 80 asterisks has no trailing newline.
        builder.append(Utils.rpadAsterisks("", 80));

        // A StringBuilder is returned, not a String, so the caller can append to it.
        return (builder);
    }
}
