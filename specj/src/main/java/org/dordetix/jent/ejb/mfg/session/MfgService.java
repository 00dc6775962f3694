/*
 * Read access to components, assemblies, Boms and inventories, plus deliver, which changes stock
 * for one part at one location.
 */
package org.dordetix.jent.ejb.mfg.session;

import java.util.Collection;
import java.util.List;

import org.dordetix.jent.ejb.mfg.entity.Assembly;
import org.dordetix.jent.ejb.mfg.entity.Bom;
import org.dordetix.jent.ejb.mfg.entity.Component;
import org.dordetix.jent.ejb.mfg.entity.Inventory;

public interface MfgService {

  Component findComponent(String id);

  Collection<Component> getAllComponents();

  Assembly findAssembly(String assemblyId);

  Collection<Assembly> getAllAssemblies();

  List<String> getAllAssemblyIds();

  Collection<Bom> getAllBoms();

  /**
   * Inventory is keyed by part id together with location.
   */
  Inventory getInventory(String PartID, int location);

  Collection<Inventory> getAllInventories();

  void deliver(String partID, int quantity, int location);

}
