/*
 * Embeddable key of a site number and a component id, compared and hashed on both.
 */
package org.dordetix.jent.ejb.supplier.entity;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * The key of a component the buyer keeps track of: the site and the part.
 */
@Embeddable
public class SComponentPK implements Serializable {

  private static final long serialVersionUID = 1L;

  private int siteId;
  private String compId;

  public SComponentPK() {
  }

  public SComponentPK(int siteId, String componentId) {
    this.siteId = siteId;
    this.compId = componentId;
  }

  public int getSiteId() {
    return siteId;
  }

  public String getComponentId() {
    return compId;
  }

  @Override
  public boolean equals(Object o) {
    // The component id must be non-null, as both equals and hashCode call its methods.
    return o instanceof SComponentPK && ((SComponentPK) o).siteId == siteId && ((SComponentPK) o).compId.equals(compId);
  }

  @Override
  public int hashCode() {
    // Example: site 3 and id "A" give 65*31+3 = 2018.
    return compId.hashCode() * 31 + siteId;
  }
}
