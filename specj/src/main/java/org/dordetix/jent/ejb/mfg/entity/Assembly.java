/*
 * Assembly is a Component subtype whose Bom list records its parts. addComponent builds each Bom
 * and links it to both the assembly and the part.
 */
package org.dordetix.jent.ejb.mfg.entity;

import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

@Entity
@DiscriminatorValue("1")
@NamedQueries({
  @NamedQuery(name = "Assembly.selectAll", query = "select a from Assembly a"),
  @NamedQuery(name = "Assembly.selectAllIds", query = "select a.id from Assembly a")
})
public class Assembly extends Component {
 
  public static final String QUERY_ALL = "Assembly.selectAll";
  public static final String QUERY_ALL_IDS = "Assembly.selectAllIds";

  // Bom owns the link through its assembly field. Persisting an assembly also persists any Boms
  // newly added to this list.
  @OneToMany(mappedBy = "assembly", cascade = CascadeType.PERSIST)
  private Collection<Bom> assemblyBoms = new ArrayList<Bom>();

  public Collection<Bom> getAssemblyBoms() { return assemblyBoms; }

  public Bom addComponent(Component component, int quantity) {
    // The third argument is the list size before adding, so the first Bom gets 0 and the second
    // gets 1.
    Bom bom = new Bom(this, component, assemblyBoms.size());
    bom.setQuantity(quantity);
    assemblyBoms.add(bom);
    component.addComponentBoms(bom);
    return bom;
  }

}
