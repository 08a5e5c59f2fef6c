/*
 * Reads a compiled dictionary archive, which is a ZIP file, into the shared Dictionary singleton.
 * It creates type and instance definitions, links them to parents and domains, and attaches their
 * extensions. External definitions are loaded first. Then the code reads either one lone .tmp
 * entry as a single stream, or every .Ndm entry as a named module in archive order; each module's
 * listed dependencies are read before its own definitions, and modulesLoaded guards that
 * recursion. Each stream is read strictly in sequence: a code byte, a skipped length, a header, an
 * optional dependency list, then count-prefixed definition records, each followed by its children
 * and then an extension payload whose layout depends on the extension's class. Parent and
 * extension references are DRC numbers resolved against definitions already known to the
 * dictionary.
 */
package io.mitenix.goros.egeasy.m3.definition.dictionary;

import io.mitenix.goros.egeasy.m3.definition.base.DefInstance;
import io.mitenix.goros.egeasy.m3.definition.base.DefType;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionException;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtension;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionAccess;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionColumn;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionCompetence;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionCondition;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionConfidentialityField;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionConfidentialityKey;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionConfidentialityRole;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionContent;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionDivision;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionExternalValuesFile;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionExternalValuesSentence;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionInclude;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionKey;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionLocation;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionMarker;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionMetadata;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionSearch;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionSign;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionStamp;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionValues;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionVerification;
import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;
import io.mitenix.goros.egeasy.m3.library.LibraryStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Apart from the two maps below, the methods keep no state of their own. Every method writes into
 * the same Dictionary.getInstance() object, and this class never clears it.
 */
public class SerializerDictionary {

    /**
     * Suffix of the only entry in a single-stream archive. endsWith is case-sensitive, so a lone
     * entry with any other suffix falls through to the module path instead.
     */
    private static final String EXT_TMP = ".tmp";
    /**
     * Suffix that marks a module entry; any other entry in a multi-entry archive is ignored. The
     * match is case-sensitive, so an entry ending in .ndm is skipped.
     */
    private static final String EXT_NDM = ".Ndm";
    /**
     * Only its length is used: calculateModuleName drops this many characters plus one more from
     * the front of an entry name without checking what they are.
     */
    private static final String FILE_DICTIONARY_PREFIX = "Dictionary";
    // Internal fields variables
    private Map<String, Boolean> modulesLoaded = new LinkedHashMap<>();//<Module name, State> //<Имя модуля, Состояние загрузки>
    /**
     * Holds open streams of modules not yet read. deserializeModuleDictionary removes each entry
     * as it consumes it, and closeAllStreams closes whatever is left, for example after a failure
     * part-way through.
     */
    private Map<String, InputStream> modulesStream = new LinkedHashMap<>();// <Module name, streamer of Module dictionay>//<Имя модуля, Поток словаря модуля>

    /**
     * Only wraps the path in a File and delegates. A relative path resolves against the process
     * working directory, as java.io.File does.
     */
    public void deserializeDictionary(String filename, DefType[] externalDefinitions)
        throws IOException, DefinitionException {
        File file = new File(filename);
        deserializeDictionary(file, externalDefinitions);
    }

    /**
     * Fails fast with IOException when the file is missing; otherwise reads the whole archive into
     * the singleton.
     */
    public void deserializeDictionary(File file, DefType[] externalDefinitions)
        throws IOException, DefinitionException {
        if (!file.exists()) {
            throw new IOException("Dictionary file not found (" + file.getAbsolutePath() + ")");
        }
        processCompressedDictionary(file, externalDefinitions);
        // Reached only when every stream was read without an exception, so the loaded flag is
        // never set after a failed read.
        Dictionary.getInstance().setLoaded(true);
    }

    private void processCompressedDictionary(File file, DefType[] externalDefinitions) throws IOException, DefinitionException {
        // External definitions go in before any stream is read, so they are already in the
        // dictionary when the archive's own definitions are created.
        Dictionary.getInstance().loadExternalDefinitions(externalDefinitions);

        ZipFile zf = new ZipFile(file);

        // A single entry ending in .tmp is read as one stream. size() is checked first, so calling
        // nextElement() on a fresh enumeration cannot fail.
        if (zf.size() == 1 && zf.entries().nextElement().getName().endsWith(EXT_TMP)) {
            Enumeration e = zf.entries();
            InputStream stream = new BufferedInputStream(zf.getInputStream((ZipEntry) e.nextElement()));
            try {
                // The stream is closed in finally whether or not reading fails, and the method
                // returns without touching the module maps.
                deserializeDictionary(stream);
            } finally {
                stream.close();
            }
            return;
        }

        Enumeration e = zf.entries();
        while (e.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            // Every module stream is opened before any is read. A module's dependency list can
            // name a module that comes later in the archive, and that module must already be in
            // modulesStream when it is asked for.
            if (entry.getName().endsWith(EXT_NDM)) {
                InputStream stream = new BufferedInputStream(zf.getInputStream(entry));
                // Example: entry Dictionary_Core.Ndm gives module name Core.
                String moduleName = calculateModuleName(entry.getName());
                // Registering false keeps a module found in the archive apart from one already
                // read. A second entry with the same module name replaces the first one's stream
                // in the map.
                modulesLoaded.put(moduleName, false);
                modulesStream.put(moduleName, stream);
            }
        }

        try {
            Set<String> moduleNames = modulesStream.keySet();
            // The keys are copied to an array first. Reading a module removes entries from
            // modulesStream, and doing that during a loop over the live key set would throw
            // ConcurrentModificationException.
            String[] aModules = moduleNames.toArray(new String[moduleNames.size()]);
            // Modules run in archive order, but a module already pulled in as an earlier module's
            // dependency is skipped by the modulesLoaded check.
            for (String moduleName : aModules) {
                deserializeModuleDictionary(moduleName);
            }
        } finally {
            // Runs on success and on failure. After a full successful pass the map is already
            // empty, so in practice this only closes streams left behind by an exception.
            closeAllStreams();
        }
    }

    /**
     * Skips the prefix plus one character, then cuts at the first dot; for example,
     * Dictionary_A.v2.Ndm gives A. A name shorter than eleven characters, or one with no dot after
     * that point such as Dictionary.Ndm, throws StringIndexOutOfBoundsException.
     */
    private String calculateModuleName(String fileName) {
        String module = fileName.substring(FILE_DICTIONARY_PREFIX.length() + 1);
        int pos = module.indexOf(".");
        return module.substring(0, pos);
    }

    /**
     * Closes every stream still registered, then empties the map so that a later call finds no
     * stale entries.
     */
    private void closeAllStreams() throws IOException {
        for (String moduleName : modulesStream.keySet()) {
            modulesStream.get(moduleName).close();
        }
        modulesStream.clear();
    }

    /**
     * Reads each module at most once. The flag is set before reading, so a module that leads back
     * to itself through its dependencies returns at once instead of recursing. A name absent from
     * the archive has no stream and is skipped without error, but it is still marked as loaded.
     */
    private void deserializeModuleDictionary(String moduleName) throws DefinitionException, IOException {
        if (Boolean.TRUE.equals(modulesLoaded.get(moduleName))) return;
        modulesLoaded.put(moduleName, true);

        InputStream stream = modulesStream.get(moduleName);
        if (stream == null) return;

        try {
            deserializeDictionary(stream);
        } finally {
            // Removing the entry before closing keeps closeAllStreams from closing this stream a
            // second time.
            modulesStream.remove(moduleName);
            stream.close();
        }
    }

    /**
     * Reads one complete dictionary stream, either monolithic or module. Layout: an unsigned code
     * byte, an int length, the header, a dependency list for modules only, then the definition
     * items.
     */
    private void deserializeDictionary(InputStream stream) throws DefinitionException {
        int code;
        try {
            code = LibraryStream.readUnsignedByte(stream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read code", e);
        }
        // Only the two dictionary codes are accepted. Any other leading byte stops the load with a
        // DefinitionException that has no cause.
        if ((code != Dictionary.CODE_DICTIONARY_MONOLITHIC) && (code != Dictionary.CODE_DICTIONARY_MODULE))
            throw new DefinitionException("Can't read code");

        try {
            // The length is read only to move past it; nothing compares it with the bytes that
            // follow.
            LibraryStream.readInt(stream); // len
        } catch (Exception e) {
            throw new DefinitionException("Can't read len", e);
        }
        deserializeHeader(Dictionary.getInstance(), stream);
        // Dependencies are read before this module's definitions, so their definitions have
        // already been created in the dictionary when this module's parent and extension DRCs are
        // resolved.
        if (code == Dictionary.CODE_DICTIONARY_MODULE)
            deserializeDictionaryDependencies(stream);
        deserializeDefinitionItems(Dictionary.getInstance(), stream, null);
    }

    /**
     * Each header field is read in a fixed order and overwrites the singleton's value, so after a
     * multi-module load the header is that of the last module whose header was read. A module's
     * header is read before its dependencies load, so that is not always the last module in
     * archive order.
     */
    private void deserializeHeader(Dictionary dictionary, InputStream inputStream) throws DefinitionException {
        try {
            // Each read is wrapped separately so the message names the field that failed. Any
            // Exception, runtime ones included, is wrapped with the original as its cause.
            dictionary.setTitle(LibraryStream.readString(inputStream, true)); // Title
        } catch (Exception e) {
            throw new DefinitionException("Can't read header title", e);
        }
        try {
            dictionary.setCreationDate(LibraryStream.readDateTime(inputStream)); // Creation date
        } catch (Exception e) {
            throw new DefinitionException("Can't read header creation date", e);
        }
        try {
            dictionary.setVersion(LibraryStream.readString(inputStream, true)); // Version
        } catch (Exception e) {
            throw new DefinitionException("Can't read header version", e);
        }
        try {
            dictionary.setLastDRC(LibraryStream.readInt(inputStream)); // Last DRC
        } catch (Exception e) {
            throw new DefinitionException("Can't read header last drc", e);
        }
    }

    /**
     * Reads an int count, then that many module names, loading each named module at once. The
     * recursion happens in the middle of this stream, which stays positioned just after the name
     * until the dependency has finished.
     */
    private void deserializeDictionaryDependencies(InputStream inputStream) throws DefinitionException {
        int count;
        try {
            count = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read dependency count", e);
        }

        for (int i = 0; i < count; i++) {
            try {
                String dependency = LibraryStream.readString(inputStream, true);
                deserializeModuleDictionary(dependency);
            } catch (Exception e) {
                // Any failure is wrapped in a new DefinitionException with the original as its
                // cause. This covers reading the name and loading the dependency, including a
                // DefinitionException thrown from a nested module.
                throw new DefinitionException("Can't read dependency count", e);
            }
        }

    }

    /**
     * Reads the top-level definitions: a skipped int length, an int count, then for each item a
     * CODE_DEFINITION byte and a skipped int length before the record itself. Every item here is
     * read with a null domain.
     */
    private void deserializeDefinitionItems(Dictionary dictionary, InputStream inputStream, Definition domain)
        throws DefinitionException {
        try {
            LibraryStream.readInt(inputStream); // definitions lengths
        } catch (Exception e) {
            throw new DefinitionException("Can't read definitions length", e);
        }

        int count;
        try {
            count = LibraryStream.readInt(inputStream); // definitions count
        } catch (Exception e) {
            throw new DefinitionException("Can't read definitions count", e);
        }

        for (int i = 0; i < count; i++) {
            int code;
            try {
                code = LibraryStream.readUnsignedByte(inputStream);
            } catch (Exception e) {
                throw new DefinitionException("Can't read code", e);
            }
            // Nested records read by deserializeDefinitions have no such marker byte or length, so
            // the two framings cannot be swapped.
            if (code != Dictionary.CODE_DEFINITION)
                throw new DefinitionException("Can't read code");

            try {
                LibraryStream.readInt(inputStream); // definition length
            } catch (Exception e) {
                throw new DefinitionException("Can't read definition length", e);
            }
            deserializeDefinition(dictionary, inputStream, null);
        }
    }

    /**
     * Reads the children of domain: a skipped int length and an int count, then that many records
     * back to back with no per-item marker or length. A count of zero consumes just the two ints.
     */
    private void deserializeDefinitions(Dictionary dictionary, InputStream inputStream, Definition domain)
        throws DefinitionException {
        try {
            LibraryStream.readInt(inputStream); // definitions lengths
        } catch (Exception e) {
            throw new DefinitionException("Can't read definitions length", e);
        }

        int count;
        try {
            count = LibraryStream.readInt(inputStream); // definitions count
        } catch (Exception e) {
            throw new DefinitionException("Can't read definitions count", e);
        }

        for (int i = 0; i < count; i++) {
            // Each child gets domain as its enclosing definition, and its own children recurse
            // through deserializeDefinition, so nesting depth is bounded only by the data.
            deserializeDefinition(dictionary, inputStream, domain);
        }
    }

    /**
     * Reads one definition record and everything nested under it. Fields come strictly in this
     * order: code byte, DRC, parent DRC, abstract flag for types only, name, type value,
     * attributes string, then the child list, and last the extension payload. Any change to this
     * order must match the byte layout.
     */
    private void deserializeDefinition(Dictionary dictionary, InputStream inputStream, Definition domain)
        throws DefinitionException {
        int code;
        try {
            code = LibraryStream.readUnsignedByte(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read code", e);
        }
        // The code byte does double duty: its MASK_DEFINITION bits pick the definition class, and
        // when MASK_EXTENSION bits are also set, the whole byte picks the extension class.
        Class classDefinition = findClassDefinition(code);
        Definition definition = dictionary.createDefinition(classDefinition, domain);
        if ((code & Dictionary.MASK_EXTENSION) != 0) {
            Class classExtension = findClassExtension(code);
            // A definition without the extension bits is not extended here; deserializeExtension
            // reads nothing when getExtension() returns null.
            definition.extend(classExtension);
        }

        try {
            definition.setDRC(LibraryStream.readInt(inputStream));
        } catch (Exception e) {
            throw new DefinitionException("Can't read drc", e);
        }

        int drcParent;
        try {
            // The parent DRC is held until the name has been read, because an inherited parent is
            // looked up by that name in addToParent.
            drcParent = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read drc parent", e);
        }

        // Only types carry the abstract flag; instances have no such byte, so this class test
        // keeps the stream aligned.
        if (definition instanceof DefType) {
            try {
                ((DefType) definition).setAbstract(LibraryStream.readBoolean(inputStream));
            } catch (Exception e) {
                throw new DefinitionException("Can't read abstract", e);
            }
        }
        try {
            definition.setName(LibraryStream.readString(inputStream, true));
        } catch (Exception e) {
            throw new DefinitionException("Can't read name", e);
        }

        try {
            definition.setTypeValue(LibraryStream.readInt(inputStream));
        } catch (Exception e) {
            throw new DefinitionException("Can't read type value", e);
        }

        String attributes;
        try {
            attributes = LibraryStream.readString(inputStream, true);
        } catch (Exception e) {
            throw new DefinitionException("Can't read attributes", e);
        }
        // Parsing the attribute text is a separate step from reading it, so the error message can
        // report which DRC had bad content.
        try {
            definition.getAttributes().setContent(attributes);
        } catch (Exception e) {
            throw new DefinitionException("Can't set attributes content. DRC: " + definition.getDRC(), e);
        }

        // The parent is set before the children are read, so this definition is fully linked
        // before it serves as their domain.
        addToParent(dictionary, definition, domain, drcParent);

        deserializeDefinitions(dictionary, inputStream, definition);

        // The extension payload follows the child list in the stream, so it can only be read after
        // all children.
        deserializeExtension(dictionary, definition.getExtension(), inputStream);
    }

    /**
     * Keeps only the MASK_DEFINITION bits; any value that matches neither definition code throws.
     */
    private Class findClassDefinition(int code) throws DefinitionException {
        code &= Dictionary.MASK_DEFINITION;
        switch (code) {
            case Dictionary.CODE_DEF_TYPE:
                return DefType.class;
            case Dictionary.CODE_DEF_INSTANCE:
                return DefInstance.class;
            default:
                throw new DefinitionException("Definition code error");
        }
    }

    /**
     * Compares the whole code byte, not a masked part, so each extension constant must equal the
     * complete byte including its definition bits. An unknown value throws.
     */
    private Class findClassExtension(int code) throws DefinitionException {
        switch (code) {
            case Dictionary.CODE_EXT_VERIFICATION:
                return DefinitionExtensionVerification.class;
            case Dictionary.CODE_EXT_ACCESS:
                return DefinitionExtensionAccess.class;
            case Dictionary.CODE_EXT_COMPETENCE:
                return DefinitionExtensionCompetence.class;
            case Dictionary.CODE_EXT_VALUES:
                return DefinitionExtensionValues.class;
            case Dictionary.CODE_EXT_EXTERNAL_VALUES_FILE:
                return DefinitionExtensionExternalValuesFile.class;
            case Dictionary.CODE_EXT_CONTENT:
                return DefinitionExtensionContent.class;
            case Dictionary.CODE_EXT_INCLUDE:
                return DefinitionExtensionInclude.class;
            case Dictionary.CODE_EXT_LOCATION:
                return DefinitionExtensionLocation.class;
            case Dictionary.CODE_EXT_MARKER:
                return DefinitionExtensionMarker.class;
            case Dictionary.CODE_EXT_COLUMN:
                return DefinitionExtensionColumn.class;
            case Dictionary.CODE_EXT_CONDITION:
                return DefinitionExtensionCondition.class;
            case Dictionary.CODE_EXT_SIGN:
                return DefinitionExtensionSign.class;
            case Dictionary.CODE_EXT_EXTERNAL_VALUES_SENTENCE:
                return DefinitionExtensionExternalValuesSentence.class;
            case Dictionary.CODE_EXT_KEY:
                return DefinitionExtensionKey.class;
            case Dictionary.CODE_EXT_SEARCH:
                return DefinitionExtensionSearch.class;
            case Dictionary.CODE_EXT_DIVISION:
                return DefinitionExtensionDivision.class;
            case Dictionary.CODE_EXT_STAMP:
                return DefinitionExtensionStamp.class;
            case Dictionary.CODE_EXT_CONFIDENCIALITY_KEY:
                return DefinitionExtensionConfidentialityKey.class;
            case Dictionary.CODE_EXT_CONFIDENCIALITY_FIELD:
                return DefinitionExtensionConfidentialityField.class;
            case Dictionary.CODE_EXT_CONFIDENCIALITY_ROLE:
                return DefinitionExtensionConfidentialityRole.class;
            case Dictionary.CODE_EXT_METADATA:
                return DefinitionExtensionMetadata.class;
            default:
                throw new DefinitionException("Definition extension code error");
        }
    }

    /**
     * Sets the parent from drcParent. Zero means no parent; MARK_INHERITED means an inherited
     * parent found by name; any other value is a DRC that must already be known to the dictionary,
     * so its record has to have been read before this one.
     */
    private void addToParent(Dictionary dictionary, Definition definition, Definition domain, int drcParent)
        throws DefinitionException {
        Definition defParent;
        if (drcParent == 0) {
            defParent = null;
        } else if (drcParent == Dictionary.MARK_INHERITED) {
            // Only instances may inherit a parent; a type carrying this marker is rejected.
            if (!(definition instanceof DefInstance)) {
                throw new DefinitionException("Wrong parent drc");
            }

            // The first lookup uses this definition's name within the enclosing domain, which is
            // null for top-level items.
            defParent = LibraryDefinitions.findDefinition(definition.getName(), domain, true);
            if (defParent == null) {
                // If the name lookup fails, a second lookup passes the marker value itself
                // together with all instances in the dictionary. The load stops only when both
                // lookups return null.
                defParent = LibraryDefinitions.findDefinition(drcParent,
                    dictionary.getDefInstances().toArray(new Definition[dictionary.getDefInstances().size()]));
                if (defParent == null) {
                    throw new DefinitionException("Wrong parent drc " + String.valueOf(drcParent));
                }
            }
        } else {
            defParent = dictionary.findDefinition(drcParent);
            if (defParent == null) {
                throw new DefinitionException("Wrong parent drc " + String.valueOf(drcParent));
            }
        }

        // Instances also record their domain, which is null for top-level items.
        definition.setParent(defParent);
        if (definition instanceof DefInstance) {
            ((DefInstance) definition).setDomain(domain);
        }
    }

    /**
     * Chooses the overload by the runtime class of the extension, because overloads are bound at
     * compile time and getExtension() returns the base type. The first matching instanceof test
     * wins, and an extension that matches none of them reads no bytes.
     */
    private void deserializeExtension(Dictionary dictionary, DefinitionExtension extension, InputStream inputStream)
        throws DefinitionException {

        if (extension == null)
            return;

        if (extension instanceof DefinitionExtensionAccess) {
            doDeserializeExtension(dictionary, (DefinitionExtensionAccess) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionColumn) {
            doDeserializeExtension(dictionary, (DefinitionExtensionColumn) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionCompetence) {
            doDeserializeExtension(dictionary, (DefinitionExtensionCompetence) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionCondition) {
            doDeserializeExtension(dictionary, (DefinitionExtensionCondition) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionConfidentialityField) {
            doDeserializeExtension(dictionary, (DefinitionExtensionConfidentialityField) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionConfidentialityKey) {
            doDeserializeExtension(dictionary, (DefinitionExtensionConfidentialityKey) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionConfidentialityRole) {
            doDeserializeExtension(dictionary, (DefinitionExtensionConfidentialityRole) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionContent) {
            doDeserializeExtension(dictionary, (DefinitionExtensionContent) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionDivision) {
            doDeserializeExtension(dictionary, (DefinitionExtensionDivision) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionExternalValuesFile) {
            doDeserializeExtension(dictionary, (DefinitionExtensionExternalValuesFile) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionExternalValuesSentence) {
            doDeserializeExtension(dictionary, (DefinitionExtensionExternalValuesSentence) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionInclude) {
            doDeserializeExtension(dictionary, (DefinitionExtensionInclude) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionKey) {
            doDeserializeExtension(dictionary, (DefinitionExtensionKey) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionLocation) {
            doDeserializeExtension(dictionary, (DefinitionExtensionLocation) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionMarker) {
            doDeserializeExtension(dictionary, (DefinitionExtensionMarker) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionMetadata) {
            doDeserializeExtension(dictionary, (DefinitionExtensionMetadata) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionSearch) {
            doDeserializeExtension(dictionary, (DefinitionExtensionSearch) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionSign) {
            doDeserializeExtension(dictionary, (DefinitionExtensionSign) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionStamp) {
            doDeserializeExtension(dictionary, (DefinitionExtensionStamp) extension, inputStream);
        } else if (extension instanceof DefinitionExtensionValues) {
            doDeserializeExtension(dictionary, (DefinitionExtensionValues) extension, inputStream);
        }
    }

    /**
     * Reads one DRC and links the accessed definition. The DRC must already resolve in the
     * dictionary, or the load stops.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionAccess extension,
        InputStream inputStream) throws DefinitionException {
        int drc;
        try {
            drc = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        Definition defAccessed = dictionary.findDefinition(drc);
        if (defAccessed == null)
            throw new DefinitionException("Can't find accessed definition");
        extension.setDefinitionAccessed(defAccessed);
    }

    /**
     * Reads nothing: this extension has no bytes in the stream, so the next read starts on
     * whatever follows the definition.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionColumn extension,
        InputStream inputStream) throws DefinitionException {
    }

    /**
     * Same layout as the access variant: one DRC resolved through the dictionary, here for the
     * task definition.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionCompetence extension,
        InputStream inputStream) throws DefinitionException {
        int drc;
        try {
            drc = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        Definition defTask = dictionary.findDefinition(drc);
        if (defTask == null)
            throw new DefinitionException("Can't find task definition");
        extension.setDefinitionTask(defTask);
    }

    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionCondition extension,
        InputStream inputStream) throws DefinitionException {
    }

    /**
     * Reads two DRCs in order. The resource is resolved through the dictionary, and the field by
     * LibraryDefinitions over an array copy of getDefinitions(). The second read reuses drc, so
     * the first value is gone by then.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionConfidentialityField extension,
        InputStream inputStream) throws DefinitionException {
        int drc;
        try {
            drc = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        Definition defResource = dictionary.findDefinition(drc);
        if (defResource == null)
            throw new DefinitionException("Can't find resource definition");
        extension.setDefinitionResource(defResource);

        try {
            drc = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        // The field uses a different lookup from the resource. The array is rebuilt on each call,
        // so the cost grows with the dictionary's size.
        Definition defField = LibraryDefinitions.findDefinition(
            drc, dictionary.getDefinitions().toArray(new Definition[dictionary.getDefinitions().size()]));
        if (defField == null)
            throw new DefinitionException("Can't find field definition");
        extension.setDefinitionField(defField);
    }

    /**
     * Same layout as the field variant: a resource DRC resolved through the dictionary, then a
     * field DRC resolved through LibraryDefinitions.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionConfidentialityKey extension,
        InputStream inputStream) throws DefinitionException {
        int drc;
        try {
            drc = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        Definition defResource = dictionary.findDefinition(drc);
        if (defResource == null)
            throw new DefinitionException("Can't find resource definition");
        extension.setDefinitionResource(defResource);

        try {
            drc = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        Definition defField = LibraryDefinitions.findDefinition(
            drc, dictionary.getDefinitions().toArray(new Definition[dictionary.getDefinitions().size()]));
        if (defField == null)
            throw new DefinitionException("Can't find field definition");
        extension.setDefinitionField(defField);
    }

    /**
     * One DRC naming the role definition, which must already resolve through the dictionary.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionConfidentialityRole extension,
        InputStream inputStream) throws DefinitionException {
        int drc;
        try {
            drc = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        Definition defRole = dictionary.findDefinition(drc);
        if (defRole == null)
            throw new DefinitionException("Can't find role definition");
        extension.setDefinitionRole(defRole);
    }

    /**
     * One DRC for the contained definition, resolved through the dictionary.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionContent extension,
        InputStream inputStream) throws DefinitionException {
        int drc;
        try {
            drc = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        Definition defContained = dictionary.findDefinition(drc);
        if (defContained == null)
            throw new DefinitionException("Can't find contained definition");
        extension.setDefinitionContained(defContained);
    }

    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionDivision extension,
        InputStream inputStream) throws DefinitionException {
    }

    /**
     * The payload is a single string stored as the source; no lookup is made.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionExternalValuesFile extension,
        InputStream inputStream) throws DefinitionException {
        try {
            extension.setSource(LibraryStream.readString(inputStream, true));
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
    }

    /**
     * Same single-string layout as the file variant.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionExternalValuesSentence extension,
        InputStream inputStream) throws DefinitionException {
        try {
            extension.setSource(LibraryStream.readString(inputStream, true));
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
    }

    /**
     * One DRC for the included definition, resolved through the dictionary.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionInclude extension,
        InputStream inputStream) throws DefinitionException {
        int drc;
        try {
            drc = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        Definition defIncluded = dictionary.findDefinition(drc);
        if (defIncluded == null)
            throw new DefinitionException("Can't find included definition");
        extension.setDefinitionIncluded(defIncluded);
    }

    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionKey extension,
        InputStream inputStream) throws DefinitionException {
    }

    /**
     * One DRC for the located definition, resolved through the dictionary.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionLocation extension,
        InputStream inputStream) throws DefinitionException {
        int drc;
        try {
            drc = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        Definition defLocated = dictionary.findDefinition(drc);
        if (defLocated == null)
            throw new DefinitionException("Can't find located definition");
        extension.setDefinitionLocated(defLocated);
    }

    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionMarker extension,
        InputStream inputStream) throws DefinitionException {
    }

    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionMetadata extension,
        InputStream inputStream) throws DefinitionException {
    }

    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionSearch extension,
        InputStream inputStream) throws DefinitionException {
    }

    /**
     * One DRC for the container, resolved by LibraryDefinitions over a copy of getDefinitions()
     * rather than by dictionary.findDefinition.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionSign extension,
        InputStream inputStream) throws DefinitionException {
        int drc;
        try {
            drc = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        Definition defContainer = LibraryDefinitions.findDefinition(
            drc, dictionary.getDefinitions().toArray(new Definition[dictionary.getDefinitions().size()]));
        if (defContainer == null)
            throw new DefinitionException("Can't find container definition");
        extension.setDefinitionContainer(defContainer);
    }

    /**
     * Same layout and lookup as the sign variant.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionStamp extension,
        InputStream inputStream) throws DefinitionException {
        int drc;
        try {
            drc = LibraryStream.readInt(inputStream);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        Definition defContainer = LibraryDefinitions.findDefinition(
            drc, dictionary.getDefinitions().toArray(new Definition[dictionary.getDefinitions().size()]));
        if (defContainer == null)
            throw new DefinitionException("Can't find container definition");
        extension.setDefinitionContainer(defContainer);
    }

    /**
     * Reads one string holding all values separated by newline characters. The values are appended
     * to the extension's existing list rather than replacing it.
     */
    private void doDeserializeExtension(Dictionary dictionary, DefinitionExtensionValues extension,
        InputStream inputStream) throws DefinitionException {
        String values;
        try {
            values = LibraryStream.readString(inputStream, true);
        } catch (Exception e) {
            throw new DefinitionException("Can't read extension fields", e);
        }
        // Pattern.quote makes the newline a literal separator. Example: A\nB\n gives [A, B],
        // because split drops trailing empty strings, while an empty string gives a single empty
        // value.
        String[] arrayValues = values.split(Pattern.quote("\n"));
        extension.getValues().addAll(Arrays.asList(arrayValues));
    }

}
