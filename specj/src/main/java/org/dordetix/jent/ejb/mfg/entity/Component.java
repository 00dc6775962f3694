package org.dordetix.jent.ejb.mfg.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Transient;
import javax.persistence.Version;

/**
 * A part the factory uses: it keeps between its low and high marks of each in stock. An
 * assembly is a part built from others.
 */
@Entity
@Table(name = "M_PARTS")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "P_TYPE", discriminatorType = DiscriminatorType.INTEGER)
@DiscriminatorValue("0")
@NamedQueries({
  // Being polymorphic, this query also returns Assembly rows.
  @NamedQuery(name = "Component.selectAll", query = "select c from Component c")
})
public class Component implements Serializable {

  private static final long serialVersionUID = 1L;

  /** Loaded with the database; a part persisted without one gets the next number. */
  @Id
  @TableGenerator(name = "part", table = "U_SEQUENCES", pkColumnName = "S_ID", valueColumnName = "S_NEXTNUM", pkColumnValue = "part", allocationSize = 100)
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "part")
  @Column(name = "P_ID")
  private String id;

  @Column(name = "P_NAME")
  private String name;

  @Column(name = "P_DESC")
  private String description;

  // The setters do not check that lomark ≤ himark.
  @Column(name = "P_LOMARK")
  private int lomark;

  @Column(name = "P_HIMARK")
  private int himark;

  // Each update bumps this. A conflicting concurrent update fails with OptimisticLockException.
  @Version
  @Column(name = "P_VERSION")
  private int version;

  /** The bills of material that use this part, as built in this session. */
  @Transient
  private Collection<Bom> componentBoms = new ArrayList<Bom>();

  public Component() {
  }

  public String getId() { return id; }

  public void setName(String name) { this.name = name; }

  public void setDescription(String description) { this.description = description; }

  public int getLomark() { return lomark; }

  public void setLomark(int lomark) { this.lomark = lomark; }

  public int getHimark() { return himark; }

  public void setHimark(int himark) { this.himark = himark; }

  // Changes only the transient in-memory list. Nothing here is written to the database.
  public void addComponentBoms(Bom bom) { componentBoms.add(bom); }

  @Override
  public String toString() {
    // Uses the runtime class name, so an assembly prints as "Assembly{...}".
    return getClass().getSimpleName() + "{id=" + id + ", name=" + name + ", lomark=" + lomark + ", himark=" + himark + '}';
  }
}
