/*
 * Holds the web-profile insurance workload settings on top of the shared constants: the
 * response-time limit, the JSF-versus-REST split, the probability of each operation sequence,
 * display names for every JSF and REST operation, REST and audit endpoint paths, and a cipher
 * suite name. The static methods give per-scale record counts by multiplying the dealer threads
 * per scale from Constants by per-thread figures from CommonConstants, and four more return fixed
 * class counts.
 */
package org.dordetix.jent.common;

public interface WebProfileConstants extends CommonConstants {

    public static final String BENCHMARK_NAME =  "SPECjEnterprise2018 Web Profile";

    /**
     * Limit in seconds, the same value as DEALER_MAX90TH in Constants.
     */
    public static final double INSURANCE_MAX90TH = 2.0; // in seconds
    
    /**
     * The JSF and REST shares are fractions of 1, not percentages, and sum to 0.15 + 0.85 = 1.0.
     */
    public static final double INSURANCE_JSF_MIX = 0.15;
    public static final double INSURANCE_REST_MIX = 0.85;

    /**
     * The ten sequence probabilities are fractions summing to exactly 1.0 (0.02 + 0.08 + 0.05 +
     * 0.05 + 0.1 + 0.25 + 0.1 + 0.2 + 0.05 + 0.1), so raising one without lowering another pushes
     * the total above 1.0.
     */
    public static final double INSURANCE_SEQUENCE_REGISTER_INVALID = 0.02;
    public static final double INSURANCE_SEQUENCE_REGISTER = 0.08;
    public static final double INSURANCE_SEQUENCE_REMOVE_PH = 0.05;
    public static final double INSURANCE_SEQUENCE_VIEW_USER = 0.05;
    public static final double INSURANCE_SEQUENCE_VIEW_USER_UPDATE_USER = 0.1;
    public static final double INSURANCE_SEQUENCE_VEHICLE_ADD_QUOTE_VIEW = 0.25;
    public static final double INSURANCE_SEQUENCE_VEHICLE_DELETE = 0.1;
    public static final double INSURANCE_SEQUENCE_QUOTE_ACCEPT_VEHICLE_VIEW = 0.2;
    public static final double INSURANCE_SEQUENCE_QUOTE_ACCEPT_VEHICLE_VIEW_WEBSOCKET = 0.05;
    public static final double INSURANCE_SEQUENCE_VEHICLE_VIEW_INSURANCE_VIEW = 0.1;

    /**
     * Fifteen JSF operation names; the REST block below has one entry for each, with the same text
     * after the prefix.
     */
    public static final String INSURANCE_OP_JSF_LOGIN = "JSF - Login";    
    public static final String INSURANCE_OP_JSF_LOGOUT = "JSF - Logout";    
    public static final String INSURANCE_OP_JSF_REGISTER = "JSF - Register";    
    public static final String INSURANCE_OP_JSF_REGISTER_INVALID = "JSF - Register Invalid";    
    public static final String INSURANCE_OP_JSF_UNREGISTER = "JSF - Unregister";    
    public static final String INSURANCE_OP_JSF_USER_UPDATE = "JSF - Update User";    
    public static final String INSURANCE_OP_JSF_USER_VIEW = "JSF - View User";    
    public static final String INSURANCE_OP_JSF_QUOTE_ACCEPT = "JSF - Accept Quote";
    public static final String INSURANCE_OP_JSF_QUOTE_ACCEPT_WEBSOCKET = "JSF - Accept Quote + WebSocket"; 
    public static final String INSURANCE_OP_JSF_QUOTE_VIEW = "JSF - View Quote";    
    public static final String INSURANCE_OP_JSF_INSURANCE_VIEW = "JSF - View Insurance";    
    public static final String INSURANCE_OP_JSF_VEHICLE_ADD = "JSF - Add Vehicle";    
    public static final String INSURANCE_OP_JSF_VEHICLE_VIEW = "JSF - View Vehicle";    
    public static final String INSURANCE_OP_JSF_VEHICLE_DELETE = "JSF - Delete Vehicle";    
    public static final String INSURANCE_OP_JSF_VEHICLE_UPDATE = "JSF - Update Vehicle";    

    /**
     * Same order and wording as the JSF block, with only the "REST - " prefix differing.
     */
    public static final String INSURANCE_OP_REST_LOGIN = "REST - Login";    
    public static final String INSURANCE_OP_REST_LOGOUT = "REST - Logout";    
    public static final String INSURANCE_OP_REST_REGISTER = "REST - Register";    
    public static final String INSURANCE_OP_REST_REGISTER_INVALID = "REST - Register Invalid";    
    public static final String INSURANCE_OP_REST_UNREGISTER = "REST - Unregister";    
    public static final String INSURANCE_OP_REST_USER_UPDATE = "REST - Update User";    
    public static final String INSURANCE_OP_REST_USER_VIEW = "REST - View User";    
    public static final String INSURANCE_OP_REST_QUOTE_ACCEPT = "REST - Accept Quote";
    public static final String INSURANCE_OP_REST_QUOTE_ACCEPT_WEBSOCKET = "REST - Accept Quote + WebSocket"; 
    public static final String INSURANCE_OP_REST_QUOTE_VIEW = "REST - View Quote";    
    public static final String INSURANCE_OP_REST_INSURANCE_VIEW = "REST - View Insurance";    
    public static final String INSURANCE_OP_REST_VEHICLE_ADD = "REST - Add Vehicle";    
    public static final String INSURANCE_OP_REST_VEHICLE_VIEW = "REST - View Vehicle";    
    public static final String INSURANCE_OP_REST_VEHICLE_DELETE = "REST - Delete Vehicle";    
    public static final String INSURANCE_OP_REST_VEHICLE_UPDATE = "REST - Update Vehicle";    

    /**
     * Relative REST paths. Segments in braces, such as {make}, {vin} and {email}, are placeholders
     * to be filled in before a request is sent.
     */
    public static final String   INSURANCE_REST_ENDPOINT_AUTH                            = "/authentication/getToken";
    public static final String   INSURANCE_REST_ENDPOINT_POLICYHOLDER_REGISTER           = "/registration/add";
    public static final String   INSURANCE_REST_ENDPOINT_POLICYHOLDER_DEREGISTER         = "/secure/policyHolder/remove";
    public static final String   INSURANCE_REST_ENDPOINT_POLICYHOLDER_YEARS              = "/secure/policyVehicle/years";
    public static final String   INSURANCE_REST_ENDPOINT_POLICYHOLDER_MODELS             = "/secure/policyVehicle/{make}/models";
    public static final String   INSURANCE_REST_ENDPOINT_POLICYHOLDER_VEHICLE            = "/secure/policyHolder/vehicle/{vin}";
    public static final String   INSURANCE_REST_ENDPOINT_POLICYVEHICLE_ADD               = "/secure/policyVehicle/add/{email}";
    public static final String   INSURANCE_REST_ENDPOINT_POLICYVEHICLE_DELETE            = "/secure/policyVehicle/{vin}";
    public static final String   INSURANCE_REST_ENDPOINT_POLICYHOLDER_QUOTE_ADD          = "/secure/policyHolder/quote/add";
    public static final String   INSURANCE_REST_ENDPOINT_POLICYHOLDER                    = "/secure/policyHolder/get";
    public static final String   INSURANCE_REST_ENDPOINT_POLICYHOLDER_BY_EMAIL           = "/secure/policyHolder/get/{email}";
    public static final String   INSURANCE_REST_ENDPOINT_POLICYHOLDER_UPDATE             = "/secure/policyHolder/update";
    public static final String   INSURANCE_REST_ENDPOINT_POLICYHOLDER_QUOTES             = "/secure/insuranceAgent/quotes";

    /**
     * Audit paths, kept separate from the REST paths above: the first five are named for counts,
     * the last four for tests.
     */
    public static final String   INSURANCE_AUDIT_ENDPOINT_POLICY_HOLDERS_COUNT           = "/policyHoldersCount";
    public static final String   INSURANCE_AUDIT_ENDPOINT_VEHICLES_COUNT                 = "/vehiclesCount";
    public static final String   INSURANCE_AUDIT_ENDPOINT_VEHICLE_INSURANCE_COUNT        = "/vehicleInsuranceCount";
    public static final String   INSURANCE_AUDIT_ENDPOINT_POLICY_COVERAGE_COUNT          = "/policyCoverageCount";
    public static final String   INSURANCE_AUDIT_ENDPOINT_VEHICLE_DESCRIPTION_COUNT      = "/vehicleDescriptionCount";

    public static final String   INSURANCE_AUDIT_ENDPOINT_ATOMICITY_TESTS                = "/atomicityTests";
    public static final String   INSURANCE_AUDIT_ENDPOINT_JPA_WRITETHROUGH_TEST          = "/jpaWriteThroughTest";
    public static final String   INSURANCE_AUDIT_ENDPOINT_PHANTOM_DELETE_TEST            = "/phantomDeleteTest";
    public static final String   INSURANCE_AUDIT_ENDPOINT_PHANTOM_DELETE_READ_TEST       = "/phantomDeleteReadTest";

    /**
     * Unlike the dealer and manufacturing suites in Constants, this suite name specifies RSA
     * rather than ECDSA.
     */
    public static final String   INSURANCE_CIPHER_SUITE                                = "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256";
    
  /**
   * DEALER_THREADS_PER_SCALE is reached through Constants because this interface extends only
   * CommonConstants. Both ternary branches are identical, so the flag does not change the result:
   * 10 * 4 = 40.
   */
  public static int  getPolicyHoldersPerScale(final boolean isFullProfile)
  {
    return isFullProfile
      ? ((Constants.DEALER_THREADS_PER_SCALE * POLICYHOLDERS_PER_THREAD))
      : ((Constants.DEALER_THREADS_PER_SCALE * POLICYHOLDERS_PER_THREAD));
  }
  /**
   * 10 * 20 = 200 for either flag value.
   */
  public static int  getVehicleDescriptionsPerScale(boolean isFullProfile)
  {
    return isFullProfile
      ? ((Constants.DEALER_THREADS_PER_SCALE * VEHICLES_PER_THREAD))
      : ((Constants.DEALER_THREADS_PER_SCALE * VEHICLES_PER_THREAD));
  }
  /**
   * The multiply by 0.8 happens in double before the int cast, so 40 * 0.8 = 32.0 becomes 32; any
   * fraction would be dropped, not rounded.
   */
  public static int  getVehiclesPerScale(boolean isFullProfile)
  {
    return (int)((isFullProfile
      ? ((Constants.DEALER_THREADS_PER_SCALE * POLICYHOLDERS_PER_THREAD))
      : ((Constants.DEALER_THREADS_PER_SCALE * POLICYHOLDERS_PER_THREAD)))
      * POLICY_HOLDER_VEHICLE_PROBABILITY); // both web and full
  }
  /**
   * With INSURANCES_PER_THREAD set to 0, this returns 0 for either flag.
   */
  public static int  getVehicleInsurancesPerScale(boolean isFullProfile)
  {
    return isFullProfile
      ? ((Constants.DEALER_THREADS_PER_SCALE * INSURANCES_PER_THREAD))
      : ((Constants.DEALER_THREADS_PER_SCALE * INSURANCES_PER_THREAD));
  }
  /**
   * Also 0, because POLICY_COVERAGES_PER_THREAD is 0.
   */
  public static int  getPolicyCoveragesPerScale(boolean isFullProfile)
  {
    return isFullProfile
      ? ((Constants.DEALER_THREADS_PER_SCALE * POLICY_COVERAGES_PER_THREAD))
      : ((Constants.DEALER_THREADS_PER_SCALE * POLICY_COVERAGES_PER_THREAD));
  }
  /**
   * This and the three methods below return fixed counts that depend on neither scale nor profile.
   */
  public static int getActuarialClassCount()
  {
    return 5;
  }
  public static int getVehicleClassCount()
  {
    return 29435;
  }
  public static int getCoverageClassCount()
  {
    return 96;
  }
  public static int getDriverClassCount()
  {
    return 1300;
  }
}
