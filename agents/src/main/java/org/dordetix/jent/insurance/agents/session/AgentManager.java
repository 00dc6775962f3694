/*
 * Builds quotes by treating every ActuarialClass from ActuarialService as an Agent. The public
 * methods fetch the list again on each call instead of relying on the copy loaded after
 * construction. getQuotes returns one quote per class, getQuote uses the class whose company
 * equals the requested agent, and getAgentCompanyNames lists the company names.
 */
package org.dordetix.jent.insurance.agents.session;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.inject.Inject;

import org.dordetix.jent.common.insurance.data.PolicyHolderData;
import org.dordetix.jent.common.insurance.data.Quote;
import org.dordetix.jent.common.insurance.data.QuoteRequest;
import org.dordetix.jent.insurance.agents.data.Agent;
import org.dordetix.jent.insurance.agents.entity.ActuarialClass;
import org.dordetix.jent.insurance.agents.service.ActuarialService;

@Stateless
@LocalBean
public class AgentManager {

    @Inject private ActuarialService actuarialService;


    private List<ActuarialClass> agents;

    private List<String> agentNames;

    /**
     * Guards against a null list so that agentNames is always a list, empty when no classes exist.
     */
    @PostConstruct
    public void init(){
        agents = actuarialService.getAllActuarialClasses();
        if(agents != null){
            agentNames = new ArrayList<>(agents.size());
            for(ActuarialClass actuarialClass : agents) {
                agentNames.add(actuarialClass.getCompany());
            }
        } else{
            agentNames = new ArrayList<>();
        }
    }

    /**
     * @return the company names of the available agents
     */
    public List<String> getAgentCompanyNames(){
        // Calls init again to reload the list, so the names reflect the current database rather
        // than the load made at construction.
        init();
        return agentNames;
    }

    /**
     * The quotes keep the order in which the service returned the classes. The fetched list also
     * replaces the agents field.
     */
    public List<Quote> getQuotes(PolicyHolderData policyHolderData){
        agents = actuarialService.getAllActuarialClasses();
        List<Quote> quotes = new ArrayList<>(agents.size());
        for(Agent agent : agents){
            quotes.add(agent.calculateQuote(policyHolderData));
        }
        return quotes;
    }

    /**
     * Returns null when no class has the requested company name.
     */
    public Quote getQuote(QuoteRequest quoteRequest){
        ActuarialClass actuarialClass = getAgentByCompany(quoteRequest.getAgent());
        if(actuarialClass != null){
            return actuarialClass.calculateQuote(quoteRequest.getPolicyHolderData());
        }
        return null;
    }

    /**
     * Scans linearly and returns the first class whose company equals the argument exactly. A null
     * argument matches nothing, but a class with a null company throws NullPointerException.
     */
    private ActuarialClass getAgentByCompany(String company){
        agents = actuarialService.getAllActuarialClasses();
        for(ActuarialClass actuarialClass : agents){
            if(actuarialClass.getCompany().equals(company)){
                return actuarialClass;
            }
        }
        return null;
    }
}
