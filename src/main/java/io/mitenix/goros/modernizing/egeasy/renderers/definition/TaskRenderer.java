/*
 * Renders a task definition as a form: it reuses FormRenderer's outer and content frames and tags
 * each one with "taskForm" and the source type "Task".
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.itrules.FrameBuilder;

public class TaskRenderer extends FormRenderer {

    public TaskRenderer(TreeNodeResource dictionary, Modernization modernization, Definition definition) {
        super(dictionary, modernization, definition);
        // Records the definition's DRC in DefinitionSet as soon as the renderer is constructed,
        // before any frame is built.
        DefinitionSet.add(definition.getDRC());
    }

    @Override
    public FrameBuilder buildFrame() throws Exception {
        FrameBuilder result = super.buildFrame();
        result.add("taskForm");
        result.add("sourceType", "Task");
        return result;
    }

    @Override
    protected FrameBuilder contentFrame() throws Exception {
        FrameBuilder result = super.contentFrame();
        result.add("taskForm");
        result.add("sourceType", "Task");
        return result;
    }
}
