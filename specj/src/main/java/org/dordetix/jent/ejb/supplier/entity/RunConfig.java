package org.dordetix.jent.ejb.supplier.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A setting of the run that the database was loaded for: txRate, itemsPerTxRate, maxItemsPerLoc.
 */
@Entity
@Table(name = "S_RUN_CONFIG")
public class RunConfig implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Keyed by the setting's name. Every setting holds an int.
   */
  @Id
  @Column(name = "NAME")
  private String id;

  @Column(name = "VALUE")
  private int value;

  protected RunConfig() {
  }

  public int getValue() {
    return value;
  }

  /**
   * On a managed instance, the new value is written back at commit.
   */
  public void setValue(int value) {
    this.value = value;
  }
}
