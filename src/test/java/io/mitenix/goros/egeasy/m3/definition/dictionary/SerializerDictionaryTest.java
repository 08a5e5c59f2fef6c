/*
 * Tests deserialising zipped dictionaries through DictionaryFixture. It covers the example file's
 * header, types, members and extensions, and a multi-module file with parent resolution and
 * inheritance. Two failure cases cover a stream whose leading code is wrong and a parent reference
 * that was never loaded. The numbers passed to definition() are drcs in the test files.
 */
package io.mitenix.goros.egeasy.m3.definition.dictionary;

import io.mitenix.goros.egeasy.m3.definition.base.DefType;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionException;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionCompetence;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionContent;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionLocation;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionValues;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static io.mitenix.goros.egeasy.m3.DictionaryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

class SerializerDictionaryTest {

    /**
     * Keeps list order, so assertions on names check both membership and order.
     */
    private static List<String> names(List<Definition> definitions) {
        return definitions.stream().map(Definition::getName).collect(Collectors.toList());
    }

    @Test
    void loadsTheExampleDictionaryFromOneStream() throws Exception {
        Dictionary dictionary = load(EXAMPLE);
        Metamodel metamodel = Metamodel.getInstance();

        assertTrue(dictionary.isLoaded());
        assertEquals("Registro de expedientes", dictionary.getTitle());
        assertEquals("2023-03-15T12:00Z[UTC]", dictionary.getCreationDate().toString());
        // Only DefType entries are kept; their parents show user types hanging off metamodel base
        // types: four containers, one task and one room.
        List<Definition> types = dictionary.getInternalDefinitions().stream().filter(d -> d instanceof DefType).collect(Collectors.toList());
        assertEquals(List.of("Persona", "Expediente", "Registro", "Censo", "Tramitar expediente", "Oficina virtual"), names(types));
        assertEquals(List.of(metamodel.DTContainer, metamodel.DTContainer, metamodel.DTContainer, metamodel.DTContainer, metamodel.DTTask, metamodel.DTRoom),
                types.stream().map(Definition::getParent).collect(Collectors.toList()));
        assertEquals(List.of("Datos generales", "Informe"), names(definition(1000).getDefinitions()));
        // Members of 1001 are only counted here, not named.
        assertEquals(16, definition(1001).getDefinitions().size());
        assertEquals(List.of("Abierto", "En trámite", "Cerrado"), ((DefinitionExtensionValues) definition(1008).getExtension()).getValues());
        assertInstanceOf(DefinitionExtensionContent.class, definition(1202).getExtension());
        assertSame(definition(1200), ((DefinitionExtensionLocation) definition(1501).getExtension()).getDefinitionLocated());
        assertSame(definition(1400), ((DefinitionExtensionCompetence) definition(1503).getExtension()).getDefinitionTask());
        // A definition without an extension returns null rather than an empty extension.
        assertNull(definition(1001).getExtension());
    }

    @Test
    void loadsModulesDependencyFirstSkipsMissingOnesAndInheritsMembers() throws Exception {
        Dictionary dictionary = load(MODULES);
        Definition tramite = dictionary.findDefinition(1000);
        Definition licencia = dictionary.findDefinition(2000);

        // licencia's parent tramite comes from another module of the same file.
        assertSame(tramite, licencia.getParent());
        // parent -1: the same-named member of the domain's parent type
        assertSame(definition(1001), definition(2001).getParent());
        // Before inheritance is activated, licencia lists only its own members.
        assertEquals(List.of("Titulo", "Plazo"), names(licencia.getDefinitions()));
        // a trailing empty value is read back as it was written
        assertEquals(List.of("Nombre", ""), definition(2001).getAttributes().findAttribute("AYUDA"));

        // Inheritance inserts the parent's members into the subtype: Fecha (1002) lands between
        // Titulo and Plazo, while licencia keeps its own Titulo (2001).
        dictionary.activeInheritance();

        assertEquals(List.of("Titulo", "Fecha", "Plazo"), names(licencia.getDefinitions()));
        assertSame(definition(2001), licencia.getDefinitions().get(0));
        assertSame(definition(1002), licencia.getDefinitions().get(1));
        // The parent type's own member list is unchanged by inheritance.
        assertEquals(List.of("Titulo", "Fecha"), names(tramite.getDefinitions()));
    }

    @Test
    void rejectsAStreamWithAWrongLeadingCode(@TempDir Path dir) throws Exception {
        // A one-entry zip is written to a temporary directory instead of a fixture file.
        File file = dir.resolve("Dictionary.zip").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("Dictionary.tmp"));
            // Five bytes whose leading byte is not a code the reader accepts.
            zip.write(new byte[]{(byte) 0x91, 0, 0, 0, 0});
        }
        // Needed by hand because this test calls the serializer directly instead of load.
        reset();

        DefinitionException e = assertThrows(DefinitionException.class,
                () -> new SerializerDictionary().deserializeDictionary(file, Metamodel.getInstance().getBaseTypes()));
        assertEquals("Can't read code", e.getMessage());
        // A failed read must leave the dictionary marked as not loaded.
        assertFalse(Dictionary.getInstance().isLoaded());
    }

    @Test
    void rejectsAParentThatIsNotLoaded() {
        // The load fails while resolving parents, and the message names the unresolved drc.
        DefinitionException e = assertThrows(DefinitionException.class, () -> load(BAD_PARENT));
        assertEquals("Wrong parent drc 999", e.getMessage());
    }
}
