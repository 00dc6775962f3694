/*
 * Consumes the loader queue, where each message carries a section id as an Integer. For each
 * message it builds a WebLoadTracker around the injected loader session bean and asks
 * Load.loadNextSection to process a section. Failures are caught at two levels and recorded as
 * load messages through the tracker, so onMessage always returns normally.
 */
package org.dordetix.jent.loader.mdb;

import java.util.logging.Logger;

import javax.ejb.ActivationConfigProperty;
import javax.ejb.EJB;
import javax.ejb.MessageDriven;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.dordetix.jent.loader.Load;
import org.dordetix.jent.loader.WebLoadTracker;
import org.dordetix.jent.loader.session.LoaderSessionLocal;

/**
 * LoaderMDB Message-Driven Bean implementation class for Enterprise Bean: LoaderMDB
 */

@MessageDriven(mappedName = "jms/LoaderQueue", activationConfig =
{ @ActivationConfigProperty(propertyName =
    "destinationType", propertyValue = "javax.jms.Queue") })
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class LoaderMDB implements MessageListener {

	private final static Logger logger = Logger.getLogger(LoaderMDB.class.getName());

	// Container-injected local view of LoaderSession, handed to every tracker this bean creates.
	@EJB
	private LoaderSessionLocal loader;

	/**
	 * @see MessageListener#onMessage(Message)
	 */
	@Override
	public void onMessage(Message message) {
		String id = "unknown";
		WebLoadTracker appLoadTracker = null;
		try {
			appLoadTracker = new WebLoadTracker(loader);
			// The payload must be an ObjectMessage holding an Integer, as LoaderSession sends it;
			// otherwise the cast throws, id stays "unknown" and the outer handler reports the
			// failure. An id of 7 becomes "7.", used only in log and failure texts.
			id = ((Integer) ((ObjectMessage) message).getObject()) + ".";
			logger.fine("Received " + id + " message in LoaderMDB of destination " + message.getJMSDestination());
			try {
				// The received id is not passed on; which section gets loaded is left to
				// Load.loadNextSection.
				Load.loadNextSection(appLoadTracker);
			} catch (Throwable t) {
				// a failed section is reported with the load's messages
				t.printStackTrace();
				appLoadTracker.addMessage("Loading the section of " + id + " message failed.", t);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// The tracker is null only if its constructor threw, and then the failure is only
			// printed.
			if (appLoadTracker != null) {
				appLoadTracker.addMessage("Processing " + id + " message in LoaderMDB failed.", t);
			}
		}
	}

}
