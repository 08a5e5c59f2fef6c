/*
 * Renders a section of a parent definition with the same form-with-fields templates as
 * FormRenderer, marking its content frame as "section". Each UI component child is embedded as a
 * field, rendered with the section's parent as parent and the parent's name as context, and table
 * children are also written. A "show" frame records whether this section is the first section of
 * its parent. That check depends on parent() being set, which FormRenderer does by making the form
 * the section's parent.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.egeasy.m3.utils.DefinitionUtils;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRendererFactory;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.FormWithFieldsTemplate;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class SectionRenderer extends EntitySetItemRenderer<Definition> {
    private DefinitionRendererFactory factory = new DefinitionRendererFactory();

    public SectionRenderer(TreeNodeResource dictionary, Modernization modernization, Definition definition) {
        super(dictionary, modernization, definition);
        DefinitionSet.add(definition.getDRC());
    }

    @Override
    public FrameBuilder buildFrame() throws Exception {
        FrameBuilder result = baseDefinitionFrame();
        result.add("content", contentFrame());
        return result;
    }

    public boolean isFirstSection() {
        final List<Definition> definitions = parentSections();
        if (definitions.isEmpty()) return false;
        // The comparison is by identity. With parent sections [A, B], only A returns true, and no
        // parent or no sections returns false.
        return definitions.get(0) == definition();
    }

    public List<Definition> parentSections() {
        // With no parent, there are no sibling sections.
        if (parent() == null) return Collections.emptyList();
        final List<Definition> definitions = DefinitionUtils.sortedUiComponentDefinitions(parent());
        final int sectionType = Metamodel.getInstance().DTSection.getTypeValue();
        // Only children whose type value equals the metamodel section type are kept, in the sorted
        // UI order.
        return definitions.stream().filter(d -> d.getTypeValue() == sectionType).collect(Collectors.toList());
    }

    @Override
    protected Template konosTemplate() {
        return new FormWithFieldsTemplate();
    }

    @Override
    protected Template javaTemplate() {
        return new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.FormWithFieldsTemplate();
    }

    private FrameBuilder contentFrame() throws Exception {
        FrameBuilder result = baseFrame().add("content").add("section");
        final Definition definition = definition();
        // A null parent puts a null parent value into the frame.
        result.add("parent", parent() != null ? nameOf(parent()) : null);
        result.add("name", nameOf(definition));
        result.add("label", labelOf(definition));
        result.add("drc", definition.getDRC());
        for (Definition childDefinition : DefinitionUtils.sortedUiComponentDefinitions(definition.getDefinitions())) {
            // Fields are given the section's parent, not the section, so they resolve against the
            // enclosing form.
            final DefinitionRenderer<?> renderer = factory.renderer(dictionary, modernization, childDefinition).root(root()).parent(parent());
            result.add("field", renderer.context(nameOf(parent())).buildFrame());
            // As in FormRenderer, table fields are also written on their own.
            if (childDefinition.getTypeValue() == Metamodel.getInstance().DTTable.getTypeValue()) renderer.write();
        }
        result.add("show", showFrame());
        return result;
    }

    private FrameBuilder showFrame() {
        final FrameBuilder result = new FrameBuilder("show");
        // Only the parent's first section is marked opened.
        if (isFirstSection()) result.add("opened");
        result.add("name", nameOf(definition()));
        result.add("parent", parent() != null ? nameOf(parent()) : null);
        result.add("drc", definition().getDRC());
        return result;
    }
}
