/*
 * Renders a document definition through the konos or Java document template as the generic
 * definition frame plus a "content" frame that holds only the document's name. It overrides
 * EntitySetItemRenderer.buildFrame to add that content. Unlike the container renderer it renders
 * no child definitions, and its constructor records the DRC in DefinitionSet.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRendererFactory;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.DocumentTemplate;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

public class DocumentRenderer extends EntitySetItemRenderer<Definition> {

    @SuppressWarnings("unused")
    private DefinitionRendererFactory factory;

    public DocumentRenderer(TreeNodeResource dictionary, Modernization modernization, Definition definition) {
        super(dictionary, modernization, definition);
        factory = new DefinitionRendererFactory();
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
        return new DocumentTemplate();
    }

    @Override
    protected Template javaTemplate() {
        return new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.DocumentTemplate();
    }

    private FrameBuilder contentFrame() {
        FrameBuilder result = baseFrame().add("content");
        result.add("name", nameOf(definition()));
        return result;
    }
}
