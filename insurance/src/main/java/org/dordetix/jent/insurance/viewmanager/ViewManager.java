/*
 * Tracks a position in a list of wizard steps, starting at -1 before the first step. The next,
 * previous and indexed getters move the position and return the step there, and isFirst and isLast
 * report where it stands.
 */
package org.dordetix.jent.insurance.viewmanager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The steps of a wizard and the one shown: before the first step until the wizard starts.
 */
public class ViewManager implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<View> views = new ArrayList<View>();
	private int current = -1;

	public void setViews(List<View> views) {
		this.views = views;
		current = -1;
	}

	public List<View> getViews() {
		return views;
	}

	public View getNextView() {
		if (current < views.size() - 1) {
			current++;
		}
		return views.get(current);
	}

	public View getPreviousView() {
		// Clamps at the first step, so from step 0, or from -1 before the start, this gives step
		// 0.
		current = Math.max(current - 1, 0);
		return views.get(current);
	}

	public View getViewAt(int index) {
		current = index;
		return views.get(current);
	}

	public boolean isFirst() {
		return current == 0;
	}

	public boolean isLast() {
		return current == views.size() - 1;
	}
}
