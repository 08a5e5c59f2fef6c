/*
 * Checks the kind tests in DefinitionUtils, the order of a definition's visible UI components and
 * the tasks a room starts, all against fixture dictionaries.
 */
package io.mitenix.goros.egeasy.m3.utils;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.dictionary.Dictionary;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static io.mitenix.goros.egeasy.m3.DictionaryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

class DefinitionUtilsTest {

    @Test
    void tellsKindsByTypeValueAndNullIsNone() throws Exception {
        load(EXAMPLE);

        // Per the test name, kinds are told by the definition's type value. 1000 is a container,
        // 1201 a collection but not a catalog, 1203 a column and 1010 a field reference.
        assertTrue(DefinitionUtils.isContainerDefinition(definition(1000)));
        assertTrue(DefinitionUtils.isCollectionDefinition(definition(1201)));
        assertTrue(DefinitionUtils.isColumnDefinition(definition(1203)));
        assertTrue(DefinitionUtils.isFieldReferenceDefinition(definition(1010)));
        assertFalse(DefinitionUtils.isCatalogDefinition(definition(1201)));
        // For a null definition the kind checks return false instead of throwing.
        assertFalse(DefinitionUtils.isContainerDefinition(null));
        assertFalse(DefinitionUtils.isCollectionDefinition(null));
    }

    @Test
    void sortsVisibleUiComponentsByOrden() throws Exception {
        load(RULES);

        // Only member names are compared below, so the expected list fixes both which members pass
        // and their order.
        List<Definition> sorted = DefinitionUtils.sortedUiComponentDefinitions(definition(3010));

        // no ORDEN goes last, equal ORDEN keeps the member order, VISIBLE=falso and declarations drop out
        assertEquals(List.of("Firma", "Anexo", "Relacionada", "Visto bueno"), sorted.stream().map(Definition::getName).collect(Collectors.toList()));
    }

    @Test
    void newProcessesAreTheTasksTheRoomPerforms() throws Exception {
        Dictionary dictionary = load(EXAMPLE);

        // Given room 1500 and a null second argument, the result is the one task that room
        // performs, 1400.
        assertEquals(List.of(dictionary.findDefinition(1400)), DefinitionUtils.newProcessDefinitions(dictionary.findDefinition(1500), null));
        // With no room, the list is empty even though a definition is passed as the second
        // argument.
        assertEquals(List.of(), DefinitionUtils.newProcessDefinitions(null, dictionary.findDefinition(1200)));
    }
}
