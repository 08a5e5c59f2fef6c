/*
 * Turns a catalog definition into an itrules frame for the konos or Java catalog template chosen
 * by the two template hooks. buildFrame wraps the generic definition frame around one "content"
 * frame. That frame gets its slots from the definition, its parent and, when present, its owner,
 * then the address, entity type, run and set data added by SetRenderer helpers. The constructor
 * also records the definition's DRC in DefinitionSet.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.DefInstance;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.CatalogTemplate;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

public class CatalogRenderer extends SetRenderer {

    public CatalogRenderer(TreeNodeResource dictionary, Modernization modernization, Definition definition) {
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
        return new CatalogTemplate();
    }

    @Override
    protected Template javaTemplate() {
        return new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.CatalogTemplate();
    }

    private FrameBuilder contentFrame() throws Exception {
        FrameBuilder result = baseFrame().add("content");
        Definition definition = definition();
        Definition parent = parent();
        Definition owner = owner();
        result.add("name", nameOf(definition));
        result.add("shortName", shortNameOf(definition));
        result.add("parent", shortNameOf(parent));
        result.add("drc", definition.getDRC());
        // The owner slot is left out entirely when there is no owner, so the frame has no owner
        // slot rather than an empty one.
        if (owner != null) result.add("owner", nameOf(owner));
        addAddress(result);
        addEntityTypes(definition, result);
        // The casts to DefInstance assume every definition given to this renderer is a
        // DefInstance; any other type throws ClassCastException here.
        addRun((DefInstance) definition, definitionLocated(parent()), result);
        addSet(result, (DefInstance) definition, definition, definition);

        return result;
    }
}
