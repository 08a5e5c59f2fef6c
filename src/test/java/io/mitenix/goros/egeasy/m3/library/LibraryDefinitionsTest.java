/*
 * Exercises the definition lookups of LibraryDefinitions against dictionaries loaded through
 * DictionaryFixture. It covers lookup by name or DRC in a flat array, a deep search that can reach
 * inherited and enclosing members, and the columns an entity set exposes. Each test calls load
 * first and then fetches definitions by DRC with definition(drc).
 */
package io.mitenix.goros.egeasy.m3.library;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.dictionary.Dictionary;
import io.mitenix.goros.egeasy.m3.model.MatrixColumn;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.stream.Collectors;

import static io.mitenix.goros.egeasy.m3.DictionaryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

class LibraryDefinitionsTest {

    private static List<String> columns(Definition definition) throws Exception {
        // Renders each column as "title:type" so a whole column list compares as one list of
        // strings; the part after the colon is the column's type code.
        return LibraryDefinitions.getEntitySetColumns(definition).stream().map(c -> c.getTitle() + ":" + c.getType()).collect(Collectors.toList());
    }

    @Test
    void findsByDrcAndNameInAFlatList() throws Exception {
        Dictionary dictionary = load(EXAMPLE);
        Definition[] types = dictionary.getDefinitionTypes().toArray(new Definition[0]);

        assertSame(definition(1200), LibraryDefinitions.findDefinition("Registro", types));
        assertSame(definition(1200), LibraryDefinitions.findDefinition(1200, types));
        // DRC 1001 is not among the dictionary's definition types, so the flat search gives null,
        // and the dictionary's own findDefinition gives null too. Searching getDefinitions() does
        // find it, under the name "Datos generales".
        assertNull(LibraryDefinitions.findDefinition(1001, types));
        assertNull(LibraryDefinitions.findDefinition("Datos generales", types));
        assertNull(dictionary.findDefinition(1001));
        assertEquals("Datos generales", LibraryDefinitions.findDefinition(1001, dictionary.getDefinitions()).getName());
    }

    @Test
    void deepSearchReachesInheritedAndEnclosingMembers() throws Exception {
        load(MODULES);
        Definition licencia = definition(2000);

        assertSame(definition(2001), LibraryDefinitions.findDefinition("Titulo", licencia, false));
        // Without the deep flag only the definition's own members are searched, so "Fecha" is
        // missing here but is found as 1002 on the next line.
        assertNull(LibraryDefinitions.findDefinition("Fecha", licencia, false));
        assertSame(definition(1002), LibraryDefinitions.findDefinition("Fecha", licencia, true));
        // A deep search may start from a member, 2001, as well as from the top definition.
        assertSame(definition(2002), LibraryDefinitions.findDefinition("Plazo", definition(2001), true));
        // A null starting definition yields null rather than an exception.
        assertNull(LibraryDefinitions.findDefinition("Plazo", null, true));
    }

    @Test
    void entitySetColumnsComeFromColumnsStatementOrLinkedCollection() throws Exception {
        load(EXAMPLE);
        // Per the test name, columns come from a columns statement or from a linked collection.
        // 1201 gives titled columns with type codes 256, 7, 6 and 3, and 1207 gives upper-case
        // names. 1010 gives an empty list, not null.
        assertEquals(List.of("Titulo:256", "Fecha de alta:7", "Importe:6", "Numero:3"), columns(definition(1201)));
        assertEquals(List.of("TITULO:256", "FECHA_ALTA:7"), columns(definition(1207)));
        assertEquals(List.of(), columns(definition(1010)));
        // The inventory columns of 1208 are empty as well.
        assertEquals(List.of(), LibraryDefinitions.getInventoryColumns(definition(1208)));

        // After loading another fixture, definition(drc) fetches from RULES, where 3011 and 3020
        // live.
        load(RULES);
        assertEquals(List.of("Asunto:256"), columns(definition(3011)));
        assertEquals(List.of("TOTAL:256", "FECHA_PAGO:7"), columns(definition(3020)));
    }
}
