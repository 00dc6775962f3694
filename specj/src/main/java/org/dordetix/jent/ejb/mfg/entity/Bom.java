/*
 * Maps a row of M_BOM to an entity that links an assembly to one component at a line number, with
 * the quantity the assembly takes. Ids come from a shared sequence table, and a version column
 * gives optimistic locking.
 */
package org.dordetix.jent.ejb.mfg.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Version;

/**
 * A line of an assembly's bill of material: how many of a part one assembly takes.
 */
@Entity
@Table(name = "M_BOM")
@NamedQueries({
  @NamedQuery(name = "Bom.selectAll", query = "select b from Bom b")
})
public class Bom implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @TableGenerator(name = "bom", table = "U_SEQUENCES", pkColumnName = "S_ID", valueColumnName = "S_NEXTNUM", pkColumnValue = "bom", allocationSize = 1000)
  @GeneratedValue(strategy = GenerationType.TABLE, generator = "bom")
  @Column(name = "B_ID")
  private int id;

  @ManyToOne
  @JoinColumn(name = "B_ASSEMBLY_ID", foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
  private Assembly assembly;

  @ManyToOne
  @JoinColumn(name = "B_COMP_ID", foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
  private Component component;

  @Column(name = "B_LINE_NO")
  private int lineNo;

  @Column(name = "B_QTY")
  private int quantity;

  @Column(name = "B_ENG_CHANGE")
  private String engChange;

  @Column(name = "B_OPS_DESC")
  private String opsDesc;

  // The persistence provider raises this on each update and rejects an update made from a stale
  // copy.
  @Version
  @Column(name = "B_VERSION")
  private int version;

  // Used by the persistence provider to build instances from rows.
  protected Bom() {
  }

  // The quantity stays 0 until setQuantity is called.
  public Bom(Assembly assembly, Component component, int lineNo) {
    this.assembly = assembly;
    this.component = component;
    this.lineNo = lineNo;
  }

  public Component getComponent() { return component; }

  public int getQuantity() { return quantity; }

  public void setQuantity(int quantity) { this.quantity = quantity; }

  public void setEngChange(String engChange) { this.engChange = engChange; }

  public void setOpsDesc(String opsDesc) { this.opsDesc = opsDesc; }

  @Override
  public String toString() {
    return "Bom{assembly=" + assembly.getId() + ", line=" + lineNo + ", component=" + component.getId() + ", quantity=" + quantity + '}';
  }
}
