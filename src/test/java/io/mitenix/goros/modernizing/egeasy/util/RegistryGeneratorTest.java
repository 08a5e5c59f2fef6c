/*
 * Checks the lookups of the instance returned by RegistryGenerator.getInstance(): from a Metamodel
 * type's DRC to a class name, and from a class name to its package prefix. It also checks that
 * registering a DRC that is already mapped keeps the earlier class and package. Both tests work on
 * the objects that getInstance() returns.
 */
package io.mitenix.goros.modernizing.egeasy.util;

import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class RegistryGeneratorTest {

    @Test
    void mapsMetamodelDrcsToClassNamesAndPackages() {
        RegistryGenerator registry = RegistryGenerator.getInstance();
        Metamodel metamodel = Metamodel.getInstance();

        assertEquals("TGContainer", registry.getClass(metamodel.DTContainer.getDRC()));
        assertEquals("TGLocation", registry.getClass(metamodel.DTLocations.getDRC()));
        // DTDateTime maps to the general TGFieldSimple, so a class name is not unique to one DRC.
        assertEquals("TGFieldSimple", registry.getClass(metamodel.DTDateTime.getDRC()));
        // Each package ends with a dot, so prefix plus class gives a qualified name, for example
        // org.egeasy.core.entity.resource.TGContainer.
        assertEquals("org.egeasy.core.entity.resource.", registry.getClassPackage("TGContainer"));
        assertEquals("org.egeasy.core.entity.room.", registry.getClassPackage("TGLocation"));
        assertEquals("org.egeasy.core.entity.field.", registry.getClassPackage("TGFieldSimple"));
        // An unmapped DRC gives null here, yet the next line expects an unknown class name to give
        // an empty package string. The two lookups signal absence differently.
        assertNull(registry.getClass(metamodel.DTValues.getDRC()));
        assertEquals("", registry.getClassPackage("TGValues"));
    }

    @Test
    void keepsTheFirstRegistration() {
        RegistryGenerator registry = RegistryGenerator.getInstance();
        int drc = Metamodel.getInstance().DTTask.getDRC();

        // DTTask's DRC already maps to TGTask. The assertions expect this call to change neither
        // the class nor its package.
        registry.register(drc, "Other", "other.");

        assertEquals("TGTask", registry.getClass(drc));
        assertEquals("org.egeasy.core.entity.task.", registry.getClassPackage("TGTask"));
    }
}
