/*
 * Renders a collection definition for the konos or Java collection template, in the same shape as
 * the catalog renderer. The result is the generic definition frame plus one "content" frame with
 * identity slots, followed by address, entity type, run and set data from SetRenderer helpers. It
 * adds a label slot and has no owner slot, and the constructor records the DRC in DefinitionSet.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.DefInstance;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.CollectionTemplate;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

public class CollectionRenderer extends SetRenderer {

    public CollectionRenderer(TreeNodeResource dictionary, Modernization modernization, Definition definition) {
        super(dictionary, modernization, definition);
        DefinitionSet.add(definition.getDRC());
    }

    @Override
    public FrameBuilder buildFrame() throws Exception {
        FrameBuilder result = baseDefinitionFrame();
        result.add("content", contentFrame());
        return result;
    }

    @Override
    protected Template konosTemplate() {
        return new CollectionTemplate();
    }

    @Override
    protected Template javaTemplate() {
        return new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.CollectionTemplate();
    }

    private FrameBuilder contentFrame() throws Exception {
        FrameBuilder result = baseFrame().add("content");
        Definition definition = definition();
        Definition parent = parent();
        result.add("name", nameOf(definition));
        result.add("label", labelOf(definition));
        result.add("shortName", shortNameOf(definition));
        // A missing parent yields an empty string instead of being handed to shortNameOf, so a
        // top-level collection still gets a parent slot.
        result.add("parent", parent != null ? shortNameOf(parent) : "");
        result.add("drc", definition.getDRC());
        addAddress(result);
        addEntityTypes(definition, result);
        // Both casts to DefInstance throw ClassCastException if the definition given to this
        // renderer is of another type.
        addRun((DefInstance) definition, definitionLocated(parent()), result);
        addSet(result, (DefInstance) definition, definition, definition);
        return result;
    }

}
