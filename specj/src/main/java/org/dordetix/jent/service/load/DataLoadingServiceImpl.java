/*
 * Fills the manufacturing domain with random data through the inherited per-thread entity manager.
 * The data is 100 components and 20 assemblies, each assembly with a bill of materials of 6
 * different components. Names and marks come from a RandomDataGenerator seeded with the current
 * time, so each run produces different data.
 */
package org.dordetix.jent.service.load;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.dordetix.jent.ejb.mfg.entity.Assembly;
import org.dordetix.jent.ejb.mfg.entity.Bom;
import org.dordetix.jent.ejb.mfg.entity.Component;
import org.dordetix.jent.service.PersistenceServiceImpl;

/**
 * Implementation of DataLoadingService.
 *
 */
public class DataLoadingServiceImpl extends PersistenceServiceImpl
        implements DataLoadingService {

    private RandomDataGenerator generator = new RandomDataGenerator();
    
    public DataLoadingServiceImpl() {}
    
	public void createManufacturingDomain() {
		int nComponent = 100;
		int nAssembly  =  20;
		int nComponentPerAssembly = 6;

		// No transaction is begun or committed here; the caller is expected to wrap this call in
		// begin and commit.
		EntityManager em = getEntityManager();

        // create components
		List<Component> components = new ArrayList<Component>();
		for (int i = 0; i < nComponent; i++) {
			Component component = createComponent();
			em.persist(component);
			components.add(component);
		}

        // create assemblies and BOMs
		for (int i = 0; i < nAssembly; i++) {
			Assembly assembly = createAssembly();
			em.persist(assembly);
			// selected components for BOM
			List<Component> items = generator.selectRandom(components, nComponentPerAssembly);
			for (Component c : items) {
				// The quantity passed is in the range 0 to 9.
				Bom bom = assembly.addComponent(c, generator.nextInt(10));
				bom.setEngChange( "engChange" );
				bom.setOpsDesc( "opsDesc" );
			}
		}

       
        
	}

    public Assembly createAssembly() {
        return new Assembly();
    }

    public Component createComponent() {
        Component component = new Component();
        component.setName(generator.getComponentName());
        component.setDescription(generator.getDescription());
        component.setHimark(generator.getHimark());
        component.setLomark(generator.getLomark());
        return component;        
    }   

}
