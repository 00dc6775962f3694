/*
 * Stateless bean for manufacturing data. The lookups run as SUPPORTS through entity manager finds
 * and named queries, while deliver updates one inventory row in its own required transaction.
 */
package org.dordetix.jent.ejb.mfg.session;

import java.util.Collection;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dordetix.jent.ejb.mfg.entity.Assembly;
import org.dordetix.jent.ejb.mfg.entity.Bom;
import org.dordetix.jent.ejb.mfg.entity.Component;
import org.dordetix.jent.ejb.mfg.entity.Inventory;
import org.dordetix.jent.ejb.mfg.entity.InventoryPK;

@Stateless
public class MfgSession implements MfgSessionLocal, MfgSessionRemote {

  @PersistenceContext(unitName = "Mfg")
  EntityManager em;

  /**
   * SUPPORTS joins the caller's transaction if one exists and otherwise runs without one.
   */
  @TransactionAttribute(TransactionAttributeType.SUPPORTS)
  public Component findComponent(String id) {
    // em.find returns null when no component has this id.
    return em.find(Component.class, id);
  }

  @TransactionAttribute(TransactionAttributeType.SUPPORTS)
  public Collection<Component> getAllComponents() {
    return em.createNamedQuery("Component.selectAll").getResultList();
  }

  @TransactionAttribute(TransactionAttributeType.SUPPORTS)
  public Assembly findAssembly(String assemblyId) {
    return em.find(Assembly.class, assemblyId);
  }

  @TransactionAttribute(TransactionAttributeType.SUPPORTS)
  public Collection<Assembly> getAllAssemblies() {
    return em.createNamedQuery(Assembly.QUERY_ALL).getResultList();
  }

  @TransactionAttribute(TransactionAttributeType.SUPPORTS)
  public List<String> getAllAssemblyIds() {
    return em.createNamedQuery(Assembly.QUERY_ALL_IDS).getResultList();
  }

  @TransactionAttribute(TransactionAttributeType.SUPPORTS)
  public Collection<Bom> getAllBoms() {
    return em.createNamedQuery("Bom.selectAll").getResultList();
  }

  @TransactionAttribute(TransactionAttributeType.SUPPORTS)
  public Inventory getInventory(String componentId, int location) {
    // The composite key pairs the component id with the location.
    return em.find(Inventory.class, new InventoryPK(componentId, location));
  }

  @TransactionAttribute(TransactionAttributeType.SUPPORTS)
  public Collection<Inventory> getAllInventories() {
    return em.createNamedQuery("Inventory.selectAll").getResultList();
  }

  /**
   * With no attribute the default REQUIRED applies, so the read and both quantity changes commit
   * together.
   */
  public void deliver(String partID, int quantity, int location) {
    // A call on this bypasses the container, so it runs inside deliver's transaction. A missing
    // row gives null and a NullPointerException on the next line.
    Inventory inventoryForLocation = getInventory(partID, location);
    inventoryForLocation.addQuantityOnHand(quantity);
    inventoryForLocation.reduceQuantityInOrder(quantity);
    // The found instance is already managed in this transaction, so merge returns it and the
    // changes flush at commit.
    em.merge(inventoryForLocation);
  }

}
