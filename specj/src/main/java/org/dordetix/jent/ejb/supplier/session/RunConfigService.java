/*
 * Declares a single write of an integer value under a named run property.
 */
package org.dordetix.jent.ejb.supplier.session;

public interface RunConfigService {
	void setPropertyOnDB(String pname, int pvalue);
}
