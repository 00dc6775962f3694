package org.dordetix.jent.insurance.data;

import java.io.Serializable;

/**
 * The signed-in policy holder of a web session, kept as the session attribute "policyHolderSession".
 */
public class PolicyHolderSession implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * SecuredPagesFilter only checks that this attribute exists, so a session holding this object
	 * passes even while email is null.
	 */
	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
