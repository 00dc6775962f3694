/*
 * Serializable CDI bean that forwards a policy holder to PolicyHolderRegistration.register, where
 * it is hashed, stored and announced; exceptions pass straight through.
 */
package org.dordetix.jent.insurance.service;

import java.io.Serializable;

import javax.inject.Inject;

import org.dordetix.jent.common.insurance.entity.PolicyHolder;

public class PolicyHolderWizardService implements Serializable {

    @Inject private PolicyHolderRegistration policyHolderRegistration;

    public void processPolicyHolder(PolicyHolder policyHolder) throws Exception {
        policyHolderRegistration.register(policyHolder);
    }

}
