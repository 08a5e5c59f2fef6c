/*
 * Renders a classifier definition into a frame with a single "content" child holding its name,
 * short name, parent name and DRC, for the konos or Java classifier template. Unlike the set
 * renderers it extends DefinitionRenderer directly and adds no address, entity type, run or set
 * data. Its buildFrame also declares no checked exception.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.ClassifierTemplate;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

public class ClassifierRenderer extends DefinitionRenderer<Definition> {

    public ClassifierRenderer(TreeNodeResource dictionary, Modernization modernization, Definition definition) {
        super(dictionary, modernization, definition);
        DefinitionSet.add(definition.getDRC());
    }

    @Override
    public FrameBuilder buildFrame() {
        FrameBuilder result = baseDefinitionFrame();
        result.add("content", contentFrame());
        return result;
    }

    @Override
    protected Template konosTemplate() {
        return new ClassifierTemplate();
    }

    @Override
    protected Template javaTemplate() {
        return new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.ClassifierTemplate();
    }

    private FrameBuilder contentFrame() {
        FrameBuilder result = baseFrame().add("content");
        Definition definition = definition();
        Definition parent = parent();
        result.add("name", nameOf(definition));
        result.add("shortName", shortNameOf(definition));
        // Uses the parent's full name, where the catalog and collection renderers use its short
        // name; parent() goes to nameOf with no null check.
        result.add("parent", nameOf(parent));
        result.add("drc", definition.getDRC());
        return result;
    }
}
