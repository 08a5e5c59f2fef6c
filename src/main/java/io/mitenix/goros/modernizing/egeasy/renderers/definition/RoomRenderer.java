/*
 * Renders a room definition and then writes its locations. The room's frame is marked "room" and
 * receives its sections through RendererHelper, filtered by the modernization's room codes. After
 * the room's own output is written, each definition returned by RendererHelper.locations is
 * written by a renderer from the factory. The room's DRC is registered in DefinitionSet on
 * construction.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRendererFactory;
import io.mitenix.goros.modernizing.egeasy.renderers.RendererHelper;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.RoomTemplate;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

import java.util.List;

public class RoomRenderer extends DefinitionRenderer<Definition> {
    private DefinitionRendererFactory factory = new DefinitionRendererFactory();

    public RoomRenderer(TreeNodeResource dictionary, Modernization modernization, Definition definition) {
        super(dictionary, modernization, definition);
        DefinitionSet.add(definition.getDRC());
    }

    @Override
    public void write() throws Exception {
        // The room's own files are written before any of its locations.
        super.write();
        final List<Definition> locations = RendererHelper.locations(definition());
        for (Definition location : locations) {
            write(location);
        }
    }

    private void write(Definition definition) throws Exception {
        // No root or parent is set on these location renderers, unlike the children in the other
        // renderers.
        factory.renderer(dictionary, modernization, definition).write();
    }

    @Override
    public FrameBuilder buildFrame() {
        FrameBuilder result = baseDefinitionFrame();
        result.add("room");
        // Only sections allowed by modernization.roomCodes() are added to the frame.
        RendererHelper.addSectionsTo(result, definition(), modernization.roomCodes());
        return result;
    }

    @Override
    protected Template konosTemplate() {
        return new RoomTemplate();
    }

    @Override
    protected Template javaTemplate() {
        return new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.RoomTemplate();
    }
}
