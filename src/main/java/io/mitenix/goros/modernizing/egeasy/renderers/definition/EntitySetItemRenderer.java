/*
 * Abstract base whose buildFrame returns only the generic definition frame, with no "content"
 * child; the container and document renderers extend it and override buildFrame to add their
 * content frame.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRenderer;
import io.mitenix.itrules.FrameBuilder;

public abstract class EntitySetItemRenderer<T extends Definition> extends DefinitionRenderer<T> {

    public EntitySetItemRenderer(TreeNodeResource dictionary, Modernization modernization, T definition) {
        super(dictionary, modernization, definition);
    }

    @Override
    public FrameBuilder buildFrame() throws Exception {
        return baseDefinitionFrame();
    }

}
