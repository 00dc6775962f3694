/*
 * Stateless bean that keeps the shared state of a loader run in the database: one Loader row, the
 * Section rows that divide the work, and a list of Message texts. A run begins with start, then
 * startSections persists the sections in their own transaction and sends one queue message per
 * section id for the message-driven loader to consume. Workers claim sections with getNextSection
 * and move them with changeSectionState. updateLoadState derives the run's overall state from the
 * counts of sections in each state.
 */
package org.dordetix.jent.loader.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SortedSet;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.common.util.Utils;
import org.dordetix.jent.loader.entity.Loader;
import org.dordetix.jent.loader.entity.Message;
import org.dordetix.jent.loader.entity.Section;

/**
 * Session Bean implementation class LoaderSession
 */
@Stateless
public class LoaderSession implements LoaderSessionLocal {

	private static final Logger logger = Logger.getLogger(LoaderSession.class.getName());

	@Resource
	private SessionContext sessionContext;

	@PersistenceContext(unitName = "Loader")
	private EntityManager em;

	@Resource(mappedName="jms/LoaderQueueConnectionFactory")
	protected QueueConnectionFactory queueConnFactory;

	@Resource(mappedName="jms/LoaderQueue")
	protected Queue loadQueue;


	/**
	 * Default constructor.
	 */
	public LoaderSession() {}

	/**
	 * Calls made through this container proxy get their transaction attributes applied; a plain
	 * this-call to persistSection would run in the caller's transaction instead of a new one.
	 */
	private LoaderSessionLocal getBusinessObject() {
		return sessionContext.getBusinessObject(LoaderSessionLocal.class);
	}

	/* (non-Javadoc)
	 * @see org.dordetix.jent.loader.session.LoaderService#start(org.dordetix.jent.loader.entity.Loader)
	 */
	@Override
	public void start(Loader loader) {
		// Clears messages, loaders and sections of any earlier run first, so getLoader afterwards
		// finds only this loader.
		reset();
		em.persist(loader);
	}


	/* (non-Javadoc)
	 * @see org.dordetix.jent.loader.session.LoaderService#getLoader()
	 */
	@Override
	public Loader getLoader() {
		Collection<Loader> loaders = em.createNamedQuery("Loader.selectAll").getResultList();
		Loader loader;
		if (loaders.isEmpty()) {
			loader = new Loader();
		} else {
			// With several rows, the first one the query returns is used. With none, a new
			// unpersisted Loader is returned, so changes to it are not stored.
			loader = loaders.toArray(new Loader[] {})[0];
		}
		return loader;
	}
	
	/**
	 * REQUIRES_NEW commits the sections when this call returns, before startSections sends the
	 * messages that lead consumers to look for them.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void persistSection(SortedSet<Section> sections) {
		for (Section section : sections) {
			em.persist(section);
		}
	}
	
	private void sendJMSMessages(SortedSet<Section> sections) {
		QueueConnection connection = null;
		QueueSession session = null;
		QueueSender sender = null;

		try {
			connection = queueConnFactory.createQueueConnection();
			// A non-transacted session with auto-acknowledge, so each send is delivered on its own
			// and does not wait for the bean's transaction.
			session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

			/*
			 * We create a MessageProducer on the Queue.
			 */
			sender = session.createSender(loadQueue);

			connection.start();

			for (Section section : sections) {
				int id = section.getId();

				logger.fine("Sending " + id + ". load message to queue " + loadQueue.getQueueName());
				ObjectMessage message = session.createObjectMessage();
				// The int is boxed to an Integer, which is the type LoaderMDB casts the payload
				// to.
				message.setObject(id);
				sender.send(message);
			}
		} catch (Exception e) {
			// Any JMS failure aborts the sends left in the loop and surfaces as an unchecked
			// exception; the finally block still releases the sender, session and connection.
			throw new RuntimeException(e);
		} finally {
			Utils.close(sender, session, connection);
		}		
	}

	/* (non-Javadoc)
	 * @see org.dordetix.jent.loader.session.LoaderService#startSections(java.util.SortedSet)
	 */
	@Override
	public void startSections(SortedSet<Section> sections) {
		// Order matters: the sections are stored and committed first, then one message per section
		// is queued.
		getBusinessObject().persistSection(sections);
		sendJMSMessages(sections);
	}
	
	

	/* (non-Javadoc)
	 * @see org.dordetix.jent.loader.session.LoaderService#getNextSection()
	 */
	@Override
	public Section getNextSection() {
		// getSingleResult throws when no section is in INITIAL state. The section is managed, so
		// the change to STARTED is written when the transaction commits.
		Section section = (Section) em.createNamedQuery("Section.selectMinInitial").
			setParameter("state_initial", Section.State.INITIAL).
			getSingleResult();
		section.setState(Section.State.STARTED);

		return section;
	}

	/* (non-Javadoc)
	 * @see org.dordetix.jent.loader.session.LoaderService#changeSectionState(org.dordetix.jent.loader.entity.Section, org.dordetix.jent.loader.entity.Section.State)
	 */
	@Override
	public void changeSectionState(Section section, Section.State newState) {
		// Looks the section up again by id so the new state is set on a managed instance, even if
		// the caller passed a detached one.
		section = em.find(Section.class, section.getId());
		section.setState(newState);
	}

	/* (non-Javadoc)
	 * @see org.dordetix.jent.loader.session.LoaderService#updateLoadState()
	 */
	@Override
	public void updateLoadState() {
		// Each row pairs a section state with its count. Rows with a zero count and successfully
		// finished states are ignored. For example, 3 succeeded, 1 failed and 2 in a
		// neither-failed-nor-canceled state gives isFailed true and isEnded false, so the loader
		// moves to STOPPING. Once those 2 finish, isEnded is true and the loader becomes FAILED,
		// because failure takes precedence over cancel.
		List<Object[]> stateCounts = em.createNamedQuery("Section.selectCountStates").getResultList();

		boolean isEnded = true;
		boolean isFailed = false;
		boolean isCanceled = false;
		for (Object[] stateCount : stateCounts) {
			Section.State state = (Section.State) stateCount[0];
			int count = ((Long) stateCount[1]).intValue();
			if (count > 0 && ! state.isFinishedSuccessfully()) {
				if (state.isFailed()) {
					isFailed = true;
				} else if (state.isCanceled()) {
					isCanceled = true;
				} else {
					isEnded = false;
				}
			}
		}
		if (isEnded) {
			Loader.State newState = Loader.State.FINISHED_SUCCESSFULLY;
			if (isFailed) {
				newState = Loader.State.FAILED;
			} else if (isCanceled) {
				newState = Loader.State.CANCELED;
			}
			Loader loader = getLoader();
			loader.setState(newState);
			loader.setEndedAt(new GregorianCalendar());
		} else if (isCanceled || isFailed) {
			Loader loader = getLoader();
			// The state and end time are set only on the first transition to stopping, so later
			// calls keep the original end time.
			if (! loader.getState().isStopping()) {
				loader.setState(Loader.State.STOPPING);
				loader.setEndedAt(new GregorianCalendar());
			}
		}
	}

	@Override
	public int getRunningSections(Section section) {
		// Counts sections tied to the given section's id that are in none of the three final
		// states; the exact selection lives in the named query.
		Long result = (Long) em.createNamedQuery("Section.selectCountRunning").
			setParameter("id", section.getId()).
			setParameter("state_finished", Section.State.FINISHED_SUCCESSFULLY).
			setParameter("state_canceled", Section.State.CANCELED).
			setParameter("state_failed", Section.State.FAILED).
			getSingleResult();

		return result.intValue();
	}

	/* (non-Javadoc)
	 * @see org.dordetix.jent.loader.session.LoaderService#isTablesDeleted(org.dordetix.jent.loader.entity.Section)
	 */
	@Override
	public boolean isTablesDeleted(Section section) {
		// Looks up the section with id 1 among those sharing this section's table names. Deleting
		// is complete once that section's state reports it.
		Section firstSection = (Section) em.createNamedQuery("Section.selectSectionByTableNamesAndSectionId").
			setParameter("sectionId", 1).
			setParameter("tableNames", section.getTableNames()).
			getSingleResult();
		return firstSection.getState().hasDeletingFinished();
	}

	@Override
	public boolean isDeletingTables() {
		return ( (Long) em.createNamedQuery("Section.selectCountDeleting").
			setParameter("state_deleting", Section.State.DELETING).
			getSingleResult() )
		> 0 ;
		
	}

	/* (non-Javadoc)
	 * @see org.dordetix.jent.loader.session.LoaderService#reset()
	 */
	@Override
	public void reset() {
		// Resets the message sequence row to a next number of 1 before deleting all messages,
		// loaders and sections.
		em.createNativeQuery(MESSAGE_SEQUENCE_DELETE).executeUpdate();
		em.createNativeQuery(MESSAGE_SEQUENCE_INIT).executeUpdate();
		em.createNamedQuery("Message.deleteAll").executeUpdate();
		em.createNamedQuery("Loader.deleteAll").executeUpdate();
		em.createNamedQuery("Section.deleteAll").executeUpdate();
	}

	/* (non-Javadoc)
	 * @see org.dordetix.jent.loader.session.LoaderService#cancel()
	 */
	@Override
	public void cancel() {
		Loader loader = getLoader();
		// Only a started loader is moved to STOPPING; in any other state cancel does nothing.
		if (loader.getState().isStarted()) {
			loader.setEndedAt(new GregorianCalendar());
			loader.setState(Loader.State.STOPPING);
		}
	}

	/* (non-Javadoc)
	 * @see org.dordetix.jent.loader.session.LoaderService#addMessage(java.lang.String)
	 */
	@Override
	public void addMessage(String message) {
		em.persist(new Message(message));
	}

	/* (non-Javadoc)
	 * @see org.dordetix.jent.loader.session.LoaderService#getMessages()
	 */
	@Override
	public Collection<String> getMessages() {
		// Returns only the message texts, in the order the named query yields them.
		Collection<Message> c = em.createNamedQuery("Message.selectAll").getResultList();
		ArrayList<String> result = new ArrayList<String>();
		for (Message s : c) {
			result.add(s.getText());
		}
		return result;
	}

	/**
	 * Native SQL on the sequence table that numbers load messages; reset deletes this row and
	 * inserts it again.
	 */
	private static final String MESSAGE_SEQUENCE_INIT = "insert into U_SEQUENCES (S_ID, S_NEXTNUM) values ('loadmessage',1)";
	private static final String MESSAGE_SEQUENCE_DELETE = "delete from U_SEQUENCES where S_ID = 'loadmessage'";

}
