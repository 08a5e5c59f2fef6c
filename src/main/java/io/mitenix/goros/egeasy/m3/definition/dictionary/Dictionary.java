/*
 * Keeps one shared registry of definitions for the whole program, filled either by instantiating
 * definition classes reflectively or by loading ready-made external definitions. Both paths add
 * each definition to the full list and to its own source list, and index types and top-level
 * instances separately. Once everything is registered, activeInheritance copies parent members
 * down the type tree, and findDefinition looks up a definition by its numeric code. The getters
 * hand out the live lists, so changes made by callers show up in every later lookup.
 */
package io.mitenix.goros.egeasy.m3.definition.dictionary;

import io.mitenix.goros.egeasy.m3.definition.base.DefInstance;
import io.mitenix.goros.egeasy.m3.definition.base.DefType;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionException;
import io.mitenix.goros.egeasy.m3.definition.base.ListDefInstances;
import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Iterator;

public class Dictionary
{
    private static Dictionary instance;
	
    /**
     * Every CODE_EXT_ value here lies between 0xC1 and 0xDE, so masking one with MASK_DEFINITION
     * gives CODE_DEF_INSTANCE (0xC1 & 0xE0 = 0xC0), while MASK_EXTENSION keeps the low five bits
     * (0xC1 & 0x1F = 0x01).
     */
    public static final int CODE_DICTIONARY_MONOLITHIC = 0x90;
    public static final int CODE_DICTIONARY_MODULE = 0x93;
        
    public static final int CODE_DEFINITION = 0x92;
    public static final int CODE_DEF_TYPE = 0xA0;
    public static final int CODE_DEF_INSTANCE = 0xC0;
    
    public static final int MASK_DEFINITION = 0xE0;
    public static final int MASK_EXTENSION = 0x1F;
    
    public static final int CODE_EXT_VERIFICATION = 0xC1;
    public static final int CODE_EXT_ACCESS = 0xC9;
    public static final int CODE_EXT_COLUMN = 0xD1;
    public static final int CODE_EXT_COMPETENCE = 0xCA;
    public static final int CODE_EXT_CONDITION = 0xD2;
    public static final int CODE_EXT_CONFIDENCIALITY_FIELD = 0xDB;
    public static final int CODE_EXT_CONFIDENCIALITY_KEY = 0xDA;
    public static final int CODE_EXT_CONFIDENCIALITY_ROLE = 0xDC;
    public static final int CODE_EXT_CONTENT = 0xCD;
    public static final int CODE_EXT_DIVISION = 0xD8;
    public static final int CODE_EXT_EXTERNAL_VALUES_FILE = 0xCC;
    public static final int CODE_EXT_EXTERNAL_VALUES_SENTENCE = 0xD5;
    public static final int CODE_EXT_INCLUDE = 0xCE;
    public static final int CODE_EXT_KEY = 0xD6;
    public static final int CODE_EXT_LOCATION = 0xCF;
    public static final int CODE_EXT_MARKER = 0xD0;
    public static final int CODE_EXT_METADATA = 0xDE;
    public static final int CODE_EXT_SEARCH = 0xD7;
    public static final int CODE_EXT_SIGN = 0xD3;
    public static final int CODE_EXT_STAMP = 0xD9;
    public static final int CODE_EXT_VALUES = 0xCB;
    
    public static final int MARK_INHERITED = -1;
       
    /**
     * Only changed through setLoaded; nothing in this class sets it on its own.
     */
    private boolean loaded = false;
    
    private String title;
    private String version;
    private ZonedDateTime creationDate;
    private int lastDRC;
    private String help;
    
    /**
     * Holds every definition from both sources, while the internal and external lists below split
     * the same objects by where they came from.
     */
    private ArrayList<Definition> definitions = new ArrayList<Definition>();
    private ArrayList<DefType> definitionTypes = new ArrayList<DefType>();
    /**
     * Holds only instances without a domain, so instances nested in another definition are not
     * found by findDefinition.
     */
    private ArrayList<DefInstance> defInstances = new ArrayList<DefInstance>();
    
    private ArrayList<Definition> internalDefinitions = new ArrayList<Definition>();
    private ArrayList<Definition> externalDefinitions = new ArrayList<Definition>();
    
    private Dictionary()
    {
    }
    
    /**
     * Creates the dictionary on the first call and returns that same object on every later call;
     * the lock stops two threads from each creating one.
     */
    public static synchronized Dictionary getInstance()
    {   
        if (instance == null)
        {
            instance = new Dictionary();
        }
        
        return instance;
    }
    
    public boolean isLoaded()
    {
        return loaded;
    }
    
    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public ZonedDateTime getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(ZonedDateTime creationDate)
    {
        this.creationDate = creationDate;
    }
    
    public int getLastDRC() 
    {
        return lastDRC;
    }

    public void setLastDRC(int lastDRC) 
    {
        this.lastDRC = lastDRC;
    }
    
    public String getHelp()
    {
        return help;
    }
    
    public void setHelp(String help)
    {
        this.help = help;
    }
    
    /**
     * Returns the list itself, not a copy, so adding to or removing from it changes the
     * dictionary.
     */
    public ArrayList<Definition> getDefinitions()
    {
        return definitions;
    }
    
    public ArrayList<DefType> getDefinitionTypes()
    {
        return definitionTypes;
    }
    
    public ArrayList<DefInstance> getDefInstances()
    {
        return defInstances;
    }
    
    public ArrayList<Definition> getInternalDefinitions()
    {
        return internalDefinitions;
    }
    
    public ArrayList<Definition> getExternalDefinitions()
    {
        return externalDefinitions;
    }
    
    public Definition createDefinition(Class classDefinition)
        throws DefinitionException
    {
        return createDefinition(classDefinition, null);
    }
    
    /**
     * The class needs a constructor with no arguments, and any failure, including a class that is
     * not a Definition, comes back as a DefinitionException. The domain only decides whether an
     * instance also goes into the top-level instance list. It is still added to the full and
     * internal lists.
     */
    public Definition createDefinition(Class classDefinition, Definition domain)
        throws DefinitionException
    {
        try
        {
            Definition definition = (Definition)classDefinition.newInstance();
            
            this.internalDefinitions.add(definition);
            this.definitions.add(definition);
            
            if (definition instanceof DefType)
            {
                this.definitionTypes.add((DefType)definition);
            }
            else if (definition instanceof DefInstance)
            {
                // A non-null domain marks a nested instance, which stays out of defInstances.
                if (domain == null)
                {
                    this.defInstances.add((DefInstance)definition);
                }
            }
            
            return definition;
        }
        catch (Exception e)
        {
            throw new DefinitionException("Can't create definition", e);
        }
    }
    
    /**
     * Does the same indexing as createDefinition, but reads each instance's domain from the
     * instance itself. It does not check for duplicates, so loading the same array twice adds
     * every entry twice.
     */
    public void loadExternalDefinitions(Definition[] definitions)
    {
        for (Definition definition : definitions)
        {
            this.externalDefinitions.add(definition);
            this.definitions.add(definition);
            
            if (definition instanceof DefType)
            {
                this.definitionTypes.add((DefType)definition);
            }
            else if (definition instanceof DefInstance)
            {
                if (((DefInstance)definition).getDomain() == null)
                {
                    this.defInstances.add((DefInstance)definition);
                }
            }
        }
    }
    
    /**
     * Runs once all definitions are loaded. A second call adds nothing: the inherited members are
     * found by name in each child and only moved to the front again.
     */
    public void activeInheritance()
    {
        Iterator<DefType> iteratorBaseDefinitions = this.definitionTypes.iterator();
        
        while (iteratorBaseDefinitions.hasNext())
        {
            DefType baseDefinition = iteratorBaseDefinitions.next();
            
            // Recursion starts only at root types, and the types below them are reached through
            // getChildren.
            if (baseDefinition.getParent() == null)
            {
                activeInheritance(baseDefinition);
            }
        }
    }
    
    // Moves the parent's members to the front of each child's member list,
    // keeping the child's own version of a member when it has one with the same name.
    private void activeInheritance(Definition definition)
    {
        Iterator<Definition> iteratorChildren = definition.getChildren().iterator();
        
        while (iteratorChildren.hasNext())
        {
            Definition child = iteratorChildren.next();
            
            ListDefInstances definitionList = definition.getDefinitions();
            
            // Walking backwards while inserting at index 0 keeps the parent's order. With parent
            // [a, b] and child [c], b gives [b, c] and then a gives [a, b, c].
            for (int i = definitionList.size() - 1; i >= 0; i--)
            {
                    Definition memberParent = definitionList.get(i);
                    Definition memberChild = LibraryDefinitions.findDefinition(memberParent.getName(), child.getDefinitions().toArray(new Definition[0]));
                    
                    if (memberChild == null)
                    { 
                        // The same parent member object is shared by the child, not copied.
                        child.getDefinitions().add(0, memberParent);
                    }
                    else
                    {
                        // When the child overrides the member, its own object is kept but moved to
                        // the front. With parent [a, b] and child [c, b'], the result is [a, b',
                        // c].
                        child.getDefinitions().remove(memberChild);
                        child.getDefinitions().add(0, memberChild);
                    }
            }

            // This runs after the child's list is merged, so grandchildren also receive members
            // the child itself inherited.
            activeInheritance(child);
        }
    }

    /**
     * Searches types before top-level instances, so a type wins when both share a code, and
     * returns null when neither matches.
     */
    public Definition findDefinition(int drc)
    {
        Definition def = LibraryDefinitions.findDefinition(drc, this.getDefinitionTypes().toArray(new Definition[this.getDefinitionTypes().size()]));
        if (def == null)
        {
            def = LibraryDefinitions.findDefinition(drc, this.getDefInstances().toArray(new Definition[this.getDefInstances().size()]));
        }
        
        return def;
    }
}
