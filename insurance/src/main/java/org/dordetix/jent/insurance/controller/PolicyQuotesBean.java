/*
 * WebSocket endpoint at /quotews that returns insurance quotes while a policy holder picks
 * coverages. Each JSON message names a user, a token, an action, a VIN, a coverage and a
 * deductible. After checking the token against the user, the handler adds, updates or removes that
 * coverage in a list kept in the socket session. Choices therefore accumulate over one connection.
 * It then asks each agent for a quote and sends every answer back as text.
 */
package org.dordetix.jent.insurance.controller;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.websocket.CloseReason;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.RemoteEndpoint;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import org.dordetix.jent.common.insurance.data.PolicyHolderData;
import org.dordetix.jent.common.insurance.data.Quote;
import org.dordetix.jent.common.insurance.data.QuoteRequest;
import org.dordetix.jent.common.insurance.entity.Coverage;
import org.dordetix.jent.common.insurance.entity.PolicyCoverage;
import org.dordetix.jent.common.insurance.entity.PolicyHolder;
import org.dordetix.jent.common.insurance.entity.Vehicle;
import org.dordetix.jent.insurance.service.AuthenticationService;
import org.dordetix.jent.insurance.service.InsuranceAgentsService;
import org.dordetix.jent.insurance.service.PolicyHolderService;
import org.dordetix.jent.json.JsonFactories;

@ServerEndpoint(value = "/quotews")
public class PolicyQuotesBean {

	@Inject
	private PolicyHolderService policyholderService;

	@Inject
	InsuranceAgentsService insuranceAgentsService;

	@Inject
	private AuthenticationService authenticationService;

	private static final Logger logger = Logger.getLogger(PolicyQuotesBean.class.getName());

	@OnOpen
	public void open() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Quote WebSocket OnOpen");
		}
	}

	@OnClose
	public void close(Session session) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Quote WebSocket OnClose");
		}
	}

	@OnError
	public void onError(Throwable error) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Quote WebSocket OnError");
		}
		error.printStackTrace();
	}

	@OnMessage
	public void handleMessage(Reader message, Session session) throws IOException {

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Quote WebSocket OnMessage");
		}

		JsonReader rdr = JsonFactories.getReaderFactory().createReader(message);
		JsonObject jsonObject = rdr.readObject();

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Message received: " + jsonObject.toString());
		}

		String userId = jsonObject.getString("user");
		// the user is the policy holder that the message's token was issued to
		if (!userId.equals(authenticationService.getEmail(jsonObject.getString("token", "")))) {
			// A missing token defaults to the empty string. On a mismatch the connection is closed
			// with VIOLATED_POLICY, and nothing is changed or quoted.
			session.close(new CloseReason(CloseReason.CloseCodes.VIOLATED_POLICY, "Not signed in as " + userId));
			return;
		}
		String action = jsonObject.getString("action");
		String vin = jsonObject.getString("vin");
		String coverage = jsonObject.getString("cov");

		// the coverages chosen so far in this session
		@SuppressWarnings("unchecked")
		List<PolicyCoverage> selectedCoverages = (List<PolicyCoverage>) session.getUserProperties()
				.computeIfAbsent("selectedCoverages", key -> new ArrayList<PolicyCoverage>());

		// At most one entry per coverage is kept. A matching entry is removed or has its
		// deductible replaced, and a new entry is appended only when none matches, whatever the
		// action. For example, with X stored at deductible 500, action update with ded 250 sets it
		// to 250, action remove drops it, and any message for Y appends Y.
		boolean isExistingCoverage = false;
		for (PolicyCoverage pc : selectedCoverages) {
			// Coverage.valueOf throws IllegalArgumentException for a name that is not in Coverage.
			// The throw happens before the list changes or any quote is requested.
			if (!pc.getCoverage().equals(Coverage.valueOf(coverage)))
				continue;

			isExistingCoverage = true;

			if (action.equals("remove")) {
				selectedCoverages.remove(pc);
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Removed " + coverage + "; Remaining #Coverages = " + selectedCoverages.size());
				}
			} else {
				// ded arrives as a string and is parsed here. A non-numeric value throws
				// NumberFormatException out of the handler.
				pc.setDeductible(Integer.parseInt(jsonObject.getString("ded")));
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Updated " + coverage + "; deductible = " + pc.getDeductible());
				}
			}

			// Leaving the loop right after remove avoids iterating a list that was just modified,
			// which could throw ConcurrentModificationException.
			break;
		}

		if (!isExistingCoverage) {
			PolicyCoverage pc = new PolicyCoverage();
			pc.setCoverage(Coverage.valueOf(coverage));
			pc.setDeductible(Integer.parseInt(jsonObject.getString("ded")));
			selectedCoverages.add(pc);

			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Added " + coverage + "; #Coverages = " + selectedCoverages.size());
			}
		}

		// Built from the cumulative list, so every quote covers all coverages chosen so far on
		// this connection, not just the one in this message.
		PolicyHolderData policyHolderData = createPolicyHolderData(userId, vin, selectedCoverages);

		try {
			RemoteEndpoint.Basic endpoint = session.getBasicRemote();
			// Agents are asked one after another on this thread. Each answer goes out as
			// company:annualPremium, and an agent that returns null is only logged.
			for (String agent : insuranceAgentsService.getAgentNames()) {
				QuoteRequest request = new QuoteRequest(agent, policyHolderData);
				Quote quote = insuranceAgentsService.getQuote(request);
				if (quote != null) {
					endpoint.sendText(
							quote.getVehicleQuote().getCompany() + ":" + quote.getVehicleQuote().getAnnualPremium());
				} else {
					logger.info("Did not get quote from: " + agent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				session.close(new CloseReason(CloseReason.CloseCodes.UNEXPECTED_CONDITION, e.getMessage()));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

	}

	private PolicyHolderData createPolicyHolderData(String userId, String vin, List<PolicyCoverage> selectedCoverages) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("WebSocket user: " + userId + " vin: " + vin);
		}
		PolicyHolder policyHolder = policyholderService.getCachedPolicyHolderByEmail(userId, null);
		Vehicle selectedVehicle = null;
		// The VIN is compared case-sensitively, unlike in InsuranceBean. If no vehicle matches,
		// the quote data is built with a null vehicle.
		for (Vehicle v : policyHolder.getVehicles()) {
			if (v.getVin().equals(vin)) {
				selectedVehicle = v;
				break;
			}
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("WebSocket vehicle: " + selectedVehicle);
		}
		return new PolicyHolderData(policyHolder.getId(), policyHolder.getGender(), policyHolder.getBirthDate(),
				policyHolder.getMovingViolations(), policyHolder.getClaims(), policyHolder.getAccidents(),
				selectedVehicle, selectedCoverages, 1);
	}

}
