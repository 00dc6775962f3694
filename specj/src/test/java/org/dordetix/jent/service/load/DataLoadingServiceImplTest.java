/*
 * Checks that manufacturing data created and committed through the loading service can then be
 * read back by a separately built finder using the same "MfgTest" persistence unit name, including
 * one assembly's BOM links.
 */
package org.dordetix.jent.service.load;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import org.dordetix.jent.ejb.mfg.entity.Assembly;
import org.dordetix.jent.ejb.mfg.entity.Bom;
import org.dordetix.jent.ejb.mfg.entity.Component;
import org.dordetix.service.search.FinderServiceImpl;
import org.junit.jupiter.api.Test;

public class DataLoadingServiceImplTest {

    @Test
    public void createsTheManufacturingTestDataThatTheFinderFinds() {
        DataLoadingServiceImpl loading = new DataLoadingServiceImpl();
        loading.setEntityManagerFactory("MfgTest");
        // Creation runs between begin and commit, so the finder, a different object, reads rows
        // from a committed transaction.
        loading.begin();
        loading.createManufacturingDomain();
        loading.commit();

        FinderServiceImpl finder = new FinderServiceImpl();
        finder.setEntityManagerFactory("MfgTest");
        List<Assembly> assemblies = finder.findAll(Assembly.class);
        // Counts agree with each other: 20 assemblies with 6 BOMs each gives 120 BOM rows.
        assertEquals(20, assemblies.size());
        assertEquals(120, finder.findAll(Component.class).size());
        assertEquals(120, finder.findAll(Bom.class).size());
        // Looks up the first listed assembly again by its id.
        Assembly assembly = finder.find(Assembly.class, assemblies.get(0).getId());
        assertNotNull(assembly);
        assertEquals(6, assembly.getAssemblyBoms().size());
    }
}
