/*
 * Fallback renderer that puts a definition's name, label and raw type value into one "content"
 * frame inside the generic definition frame. Both template hooks return the same DefaultTemplate
 * from the monet templates package, so konos and Java output share one template. Unlike the other
 * renderers here, the constructor records nothing in DefinitionSet.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRenderer;
import io.mitenix.goros.modernizing.monet.renderers.templates.java.DefaultTemplate;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

public class DefaultDefinitionRenderer extends DefinitionRenderer<Definition> {

    public DefaultDefinitionRenderer(TreeNodeResource dictionary, Modernization modernization, Definition definition) {
        super(dictionary, modernization, definition);
    }

    @Override
    public FrameBuilder buildFrame() {
        FrameBuilder result = baseDefinitionFrame();
        result.add("content", contentFrame());
        return result;
    }

    private FrameBuilder contentFrame() {
        FrameBuilder result = baseFrame().add("content");
        Definition definition = definition();
        result.add("name", nameOf(definition));
        result.add("label", labelOf(definition));
        // The numeric type value is passed through as it is, with no lookup against the metamodel.
        result.add("type", definition.getTypeValue());
        return result;
    }

    @Override
    protected Template konosTemplate() {
        return new DefaultTemplate();
    }

    @Override
    protected Template javaTemplate() {
        return new DefaultTemplate();
    }

}
