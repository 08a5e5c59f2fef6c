/*
 * Renders a form definition into a frame for the Konos and Java form-with-fields templates, and
 * records the form's DRC in DefinitionSet when the renderer is constructed. buildFrame wraps a
 * content frame that holds the form's name, DRC and help text, plus one "field" frame per UI
 * component child in the order given by DefinitionUtils. Each child gets a renderer from the
 * factory. addParent then resets that renderer's root and parent before the child frame is built
 * in the form's name context. Table children also have write() called on their renderer.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;
import io.mitenix.goros.egeasy.m3.utils.DefinitionUtils;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRendererFactory;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.FormWithFieldsTemplate;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

import java.util.List;

public class FormRenderer extends EntitySetItemRenderer<Definition> {
    /**
     * Per-instance factory used by addField to create one renderer per child field.
     */
    private DefinitionRendererFactory factory = new DefinitionRendererFactory();

    public FormRenderer(TreeNodeResource dictionary, Modernization modernization, Definition definition) {
        super(dictionary, modernization, definition);
        // Registration happens in the constructor, so the DRC is recorded even if this renderer is
        // never built or written.
        DefinitionSet.add(definition.getDRC());
    }

    @Override
    public FrameBuilder buildFrame() throws Exception {
        FrameBuilder result = baseDefinitionFrame();
        result.add("content", contentFrame());
        // Help is attached to this outer frame and also inside the content frame, so both levels
        // carry it.
        addHelp(result);
        return result;
    }

    @Override
    protected Template konosTemplate() {
        return new FormWithFieldsTemplate();
    }

    @Override
    protected Template javaTemplate() {
        return new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.FormWithFieldsTemplate();
    }

    protected FrameBuilder contentFrame() throws Exception {
        FrameBuilder result = baseFrame().add("content");
        final Definition definition = definition();
        result.add("name", nameOf(definition));
        result.add("drc", definition.getDRC());
        addHelp(result);
        addFields(result);
        return result;
    }

    private void addFields(FrameBuilder result) throws Exception {
        // The sorted order of this list becomes the order of the "field" entries in the content
        // frame.
        final List<Definition> definitions = DefinitionUtils.sortedUiComponentDefinitions(definition());
        for (Definition definition : definitions) {
            addField(definition, result);
        }
    }

    private void addField(final Definition childDefinition, FrameBuilder result) throws Exception {
        // The root and parent chained here are overwritten by addParent on the next line.
        final DefinitionRenderer<?> renderer = factory.renderer(dictionary, modernization, childDefinition)
                .root(root()).parent(parent());
        addParent(renderer);
        // The child frame is built with the form's name as context, so fields are resolved
        // relative to this form.
        final FrameBuilder frameBuilder = renderer.context(nameOf(definition())).buildFrame();
        // One add call is made on the child frame for each entry of the inherited types
        // collection.
        types.forEach(frameBuilder::add);
        result.add("field", frameBuilder);
        // Only children whose type value equals the metamodel's table type are written out in
        // addition to being embedded as fields.
        if (childDefinition.getTypeValue() == Metamodel.getInstance().DTTable.getTypeValue()) {
            renderer.write();
        }
    }

    private void addParent(DefinitionRenderer<?> renderer) {
        // The child's root becomes this form's parent, not the form itself.
        renderer.root(parent());
        // Sections get the form as parent, so SectionRenderer.parentSections and isFirstSection
        // search this form's children. Every other child shares the form's parent.
        if (renderer instanceof SectionRenderer) renderer.parent(definition());
        else renderer.parent(parent());
    }

    private void addHelp(FrameBuilder builder) {
        final Definition definition = definition();
        String helpInfo = LibraryDefinitions.getAtHelpFields(definition);
        // No help frame is added when the library returns null or an empty string.
        if (helpInfo == null || helpInfo.isEmpty()) return;
        // A quoted value has its first and last characters removed, for example 'Enter name'
        // becomes Enter name.
        if (helpInfo.startsWith("'")) helpInfo = helpInfo.substring(1, helpInfo.length() - 1);
        builder.add("help",
                new FrameBuilder("help")
                        .add("value", helpInfo).add("name", nameOf(definition)));
    }
}
