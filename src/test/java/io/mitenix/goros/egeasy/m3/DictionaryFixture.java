/*
 * Test helper that loads zipped dictionaries into the shared Dictionary singleton and looks up
 * definitions by drc. load always resets first, so each test sees only its own file's definitions.
 * Tests that call deserializeDictionary directly must call reset themselves.
 */
package io.mitenix.goros.egeasy.m3;

import io.mitenix.goros.egeasy.m3.definition.base.DefType;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.dictionary.Dictionary;
import io.mitenix.goros.egeasy.m3.definition.dictionary.SerializerDictionary;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;

import java.io.File;

/**
 * Loads a test dictionary into the Dictionary singleton. The singleton has no reset, so its live
 * lists are emptied first, and the metamodel types drop the children of earlier loads.
 */
public class DictionaryFixture {
    /**
     * All four paths are relative to the working directory, so tests must run from the project
     * root; EXAMPLE lies outside the test resources.
     */
    public static final String EXAMPLE = "examples/Dictionary.zip";
    public static final String MODULES = "src/test/resources/dictionaries/modules.zip";
    public static final String RULES = "src/test/resources/dictionaries/rules.zip";
    public static final String BAD_PARENT = "src/test/resources/dictionaries/bad-parent.zip";

    public static Dictionary load(String path) throws Exception {
        reset();
        // Loaded types take the metamodel base types as parents, which is why reset must clear
        // those types' children between loads.
        new SerializerDictionary().deserializeDictionary(new File(path), Metamodel.getInstance().getBaseTypes());
        return Dictionary.getInstance();
    }

    public static void reset() {
        Dictionary dictionary = Dictionary.getInstance();
        dictionary.getDefinitions().clear();
        dictionary.getDefinitionTypes().clear();
        dictionary.getDefInstances().clear();
        dictionary.getInternalDefinitions().clear();
        dictionary.getExternalDefinitions().clear();
        // Clearing the flag gives isLoaded a known false state, which the failing-stream test
        // relies on.
        dictionary.setLoaded(false);
        for (DefType type : Metamodel.getInstance().getBaseTypes())
            type.getChildren().clear();
    }

    /**
     * Searches only Dictionary.getDefinitions(), so it finds only what the last load put there.
     */
    public static Definition definition(int drc) {
        return LibraryDefinitions.findDefinition(drc, Dictionary.getInstance().getDefinitions());
    }
}
