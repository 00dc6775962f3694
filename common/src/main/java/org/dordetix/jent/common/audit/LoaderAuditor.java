package org.dordetix.jent.common.audit;

import java.util.ArrayList;
import java.util.List;

import org.dordetix.jent.common.util.Utils;

/**
 * This is an audit report for the loader
 * The first section has overall loader stats:
 * Outcome: Pass or Fail.  Pass means all metrics and domains pass.
 * IR=Injection Rate
 * dbIR=DB Injection Rate
 *
 * After the first section there are 1 or more domains
 */
public class LoaderAuditor {
    enum Outcome {PASS, FAIL};

    private List<Domain> domains = new ArrayList<>();
    private Integer irRate;  // Injection Rate
    private Integer dbIRrate; // Database Injection Rate
    private boolean isFullProfile;

    public void collect(Domain domain) {
        domains.add(domain);
    }

    public List<Domain> getDomains() {
        return domains;
    }

    public String getKitName() {
        return isFullProfile ? "Full" : "Web";
    }

    public int getIrRate() {
        return irRate;
    }
    public int getdbIRrate() {
        return dbIRrate;
    }

    public Outcome getLoaderOutcome () {
        if (domains.stream().allMatch(Domain::allPassed)) {
            return Outcome.PASS;
        }
        return Outcome.FAIL;
    }

    /**
     * Adds a domain and returns it for chaining
     * @param domain - Name
     * @return the new domain
     */
    public Domain addDomain(String domain) {
        Domain newDomain = new Domain(domain, this);
        getDomains().add(newDomain);
        return(newDomain);
    }

    public boolean isFullProfile() {
        return isFullProfile;
    }

    /**
     * This is a domain
     * A domain is an entity group (e.g. JPA+Service) defined by like Web Users (profile+service),
     * vehicle, make-model-year, insurance company, vehicle insurance...
     */
    public class Domain {
        private String name;  //. Just the injection domain name, no (JPA+Service)
        private List<Metric> metrics = new ArrayList<>();
        LoaderAuditor auditor;

        public String getName(){
            return name;
        }

        public Domain(String name, LoaderAuditor auditor) {
            this.name = name;
            this.auditor = auditor;
        }

        public LoaderAuditor getAuditor() {
            return auditor;
        }

        public List<Metric> getMetrics() {
            return metrics;
        }

        public boolean allPassed() {
            return metrics.stream().allMatch(Metric::isPassed);
        }

        public void addMetric(Metric metric) {
            if(metrics == null) {
                metrics = new ArrayList<>();
            }
            metrics.add(metric);
        }


        /**
         * Creates a metric, which determines if it is within the expected range and records the Outcome
         * @param entityClass
         * @param expected
         * @param actual
         * @param tolerance
         */
        public Metric addMetric(String entityClass, long expected, long actual, double tolerance) {
            Metric newMetric = new Metric(entityClass, expected, actual, tolerance);
            metrics.add(newMetric);
            return(newMetric);
        }

        public class Metric {
            private String entityName;  // e.g."Auth_token'
            private String expected;
            private String actual;
            private String variance;
            private Outcome outcome;

            /**
             * This computes the Outcome
             * @param entity
             * @param expected
             * @param actual
             * @param variance
             */
            public Metric(String entity, long expected, long actual, double variance) {
                this.entityName = entity;
                this.expected = Utils.formatEntityCount(expected);
                this.actual = Utils.formatEntityCount(actual);
                this.variance = Utils.formatVariance(variance);
                int permitted = (int) (expected * variance);
                if ((expected + permitted >= actual) && ((expected - permitted <= actual))){
                    this.outcome = Outcome.PASS;
                } else {
                    this.outcome = Outcome.FAIL;
                }
            }
            public String getEntityName() {
                return entityName;
            }

            public String getExpected() {
                return expected;
            }

            public String getActual() {
                return actual;
            }

            public String getVariance() {
                return variance;
            }

            public Outcome getOutcome() {
                return outcome;
            }

            public boolean isPassed() {
                if (this.outcome == Outcome.PASS) {
                    return true;
                } else {
                    return false;
                }
            }

        }
    }

    public LoaderAuditor(boolean isFullProfile, int irRate, int dbIRrate) {
        this.isFullProfile = isFullProfile;
        this.irRate = irRate;
        this.dbIRrate = dbIRrate;
        this.domains = new ArrayList<>();

    }

}
