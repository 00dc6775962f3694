/*
 * Checked exception carrying only a message; ProviderNotFoundExceptionHandler turns it into a 404
 * response.
 */
package org.dordetix.jent.insurance;

public class ProviderNotFoundException extends Exception {
	private static final long serialVersionUID = 573341023233110128L;

	public ProviderNotFoundException(String message) {
		super(message);
	}
}
