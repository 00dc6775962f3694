/*
 * Pairs an agent name with the PolicyHolderData of the person to be quoted. Both are plain mutable
 * properties, and the no-arg constructor leaves them null.
 */
package org.dordetix.jent.common.insurance.data;

import java.io.Serializable;

/**
 * This class represents the data comprising a Quote Request.
 */
public class QuoteRequest implements Serializable{
    private PolicyHolderData policyHolderData;
    private String agent;
    
    public QuoteRequest() {
        
    }
    
    /**
     * Goes through the setters, so a subclass overriding them also applies at construction.
     */
    public QuoteRequest(String agent, PolicyHolderData policyHolderData) {
        this.setAgent(agent);
        this.setPolicyHolderData(policyHolderData);
    }

    public PolicyHolderData getPolicyHolderData() {
        return policyHolderData;
    }

    public void setPolicyHolderData(PolicyHolderData policyHolderData) {
        this.policyHolderData = policyHolderData;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }
    
}
