/*
 * Holds a dictionary item's DRC, name, type value and attributes, plus two separate links:
 * members, which DefInstance.setDomain appends, and a parent/child tree that setParent keeps
 * consistent from both ends. getRoot climbs the parent chain, and extend attaches an extension
 * object created by reflection.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

import io.mitenix.goros.egeasy.m3.attribute.Attributes;
import io.mitenix.goros.egeasy.m3.attribute.ConstantsAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * A dictionary item. Members are the definitions whose domain is this one; children are those
 * whose parent is this one. Equality is identity.
 */
public abstract class Definition {
    private int drc;
    private String name;
    private int typeValue;
    private final Attributes attributes = new Attributes();
    private final ListDefInstances definitions = new ListDefInstances();
    private final List<Definition> children = new ArrayList<>();
    private Definition parent;
    private DefinitionExtension extension;

    public int getDRC() {
        return drc;
    }

    public void setDRC(int drc) {
        this.drc = drc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public ListDefInstances getDefinitions() {
        return definitions;
    }

    public List<Definition> getChildren() {
        return children;
    }

    public Definition getParent() {
        return parent;
    }

    /**
     * Keeps the children lists in step, since inheritance walks down through them.
     */
    public void setParent(Definition parent) {
        // Unlinking from the old parent first keeps the definition in at most one children list;
        // setting the same parent again moves it to the end of that list, and null just detaches
        // it.
        if (this.parent != null)
            this.parent.children.remove(this);
        this.parent = parent;
        if (parent != null)
            parent.children.add(this);
    }

    public Definition getRoot() {
        // Example: C under B under A returns A; a definition without a parent is its own root.
        return parent == null ? this : parent.getRoot();
    }

    public DefinitionExtension getExtension() {
        return extension;
    }

    public void extend(Class<?> extensionClass) throws DefinitionException {
        try {
            // Needs a no-argument constructor; reflection failures and classes that are not a
            // DefinitionExtension become DefinitionException, and the old extension stays, since
            // the field is assigned only after the cast succeeds.
            extension = (DefinitionExtension) extensionClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new DefinitionException("Can't extend definition", e);
        }
    }

    /**
     * Visible unless the VISIBLE flag is present and is neither "s" nor "verdadero".
     */
    public boolean isVisible() {
        List<String> values = attributes.findAttribute(ConstantsAttributes.AtVisible);
        if (values.isEmpty())
            return true;
        // Only the first value counts and case is ignored, so "S" or "VERDADERO" also show it
        // while "n" hides it.
        return values.get(0).equalsIgnoreCase("s") || values.get(0).equalsIgnoreCase("verdadero");
    }
}
