package org.dordetix.jent.insurance.agents.data;

import org.dordetix.jent.common.insurance.data.PolicyHolderData;
import org.dordetix.jent.common.insurance.data.Quote;

/**
 * Interface for insurance agent class.
 *
 */
public interface Agent {

	/**
	 * Get the name of the company we represent
	 * @return company's name
	 */
	public String getName();

	/**
	 * Calculate quote based on policy holder's data and his coverages
	 * @param data holder's data
	 * @return quote
	 */
	public Quote calculateQuote(PolicyHolderData data);
}
