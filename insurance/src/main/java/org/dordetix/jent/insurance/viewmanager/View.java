package org.dordetix.jent.insurance.viewmanager;

import java.io.Serializable;

/**
 * A step of a wizard: its title, the outcome that shows it, and whether it has been reached.
 */
public class View implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String title;
	private final String outcome;
	/**
	 * False until set: a step is not reachable until it has been marked.
	 */
	private boolean available;

	public View(String title, String outcome) {
		this.title = title;
		this.outcome = outcome;
	}

	public String getTitle() {
		return title;
	}

	public String getOutcome() {
		return outcome;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}
}
