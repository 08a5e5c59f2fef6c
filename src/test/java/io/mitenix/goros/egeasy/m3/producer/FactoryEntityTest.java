/*
 * Checks that the FactoryEntity singleton creates, for a Metamodel type, an entity of the class
 * registered for the nearest type.
 */
package io.mitenix.goros.egeasy.m3.producer;

import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.egeasy.m3.entity.TGEnumeration;
import io.mitenix.goros.egeasy.m3.entity.resource.TGContainer;
import io.mitenix.goros.egeasy.m3.entity.resource.TGRole;
import io.mitenix.goros.egeasy.m3.entity.resource.TGUser;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class FactoryEntityTest {

    @Test
    void createsTheEntityClassRegisteredForTheNearestType() {
        FactoryEntity factory = FactoryEntity.getInstance();
        Metamodel metamodel = Metamodel.getInstance();

        assertInstanceOf(TGContainer.class, factory.createEntity(metamodel.DTContainer));
        // DTUserSelf yields a TGUser, the class registered for its nearest type according to the
        // test name.
        assertInstanceOf(TGUser.class, factory.createEntity(metamodel.DTUserSelf));
        assertInstanceOf(TGRole.class, factory.createEntity(metamodel.DTRole));
        assertInstanceOf(TGEnumeration.class, factory.createEntity(metamodel.DTEnumeration));
        // The created entity keeps the definition it was created from.
        assertSame(metamodel.DTRole, factory.createEntity(metamodel.DTRole).getDefinition());
        // A type with no registered class gives null, not an exception.
        assertNull(factory.createEntity(metamodel.DTValues));
    }
}
