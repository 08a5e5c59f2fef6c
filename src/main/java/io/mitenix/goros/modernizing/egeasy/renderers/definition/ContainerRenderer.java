/*
 * Renders a container definition whose child UI components become views, each carrying konos and
 * Java fragments produced by other renderers. contentFrame sorts the children with
 * DefinitionUtils, adds one "view" frame per child in that order and names the first as the
 * default view. Each view frame marks whether the child is a collection, form or document. It then
 * asks the DefinitionRendererFactory for renderers of that child, configured with this container's
 * root and definition, to fill ten content slots.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.egeasy.m3.utils.DefinitionUtils;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRendererFactory;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.ContainerTemplate;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

import java.util.List;

public class ContainerRenderer extends EntitySetItemRenderer<Definition> {

	/**
	 * Created once per container renderer and reused for every child view and every slot.
	 */
	private DefinitionRendererFactory factory;

	public ContainerRenderer(TreeNodeResource dictionary, Modernization modernization,
			Definition definition) {
		super(dictionary, modernization, definition);
		factory = new DefinitionRendererFactory();
		DefinitionSet.add(definition.getDRC());
	}

	@Override
	public FrameBuilder buildFrame() throws Exception {
		FrameBuilder result = baseDefinitionFrame();
		result.add("content", contentFrame());
		return result;
	}

	private FrameBuilder contentFrame() throws Exception {
		Definition definition = definition();
		FrameBuilder result = baseFrame().add("content");
		result.add("name", nameOf(definition));
		result.add("label", labelOf(definition));
		result.add("icon", iconFrameOf(definition));
		// Sorting comes before the loop so that both the view order and the default view follow
		// the DefinitionUtils order, not the raw getDefinitions order.
		List<Definition> definitions = DefinitionUtils.sortedUiComponentDefinitions(definition()
				.getDefinitions());
		for (Definition d : definitions)
			result.add("view", viewFrame(d));
		// With no UI children the defaultView slot is omitted, which also avoids calling get(0) on
		// an empty list.
		if (!definitions.isEmpty())
			result.add("defaultView", nameOf(definitions.get(0)));
		return result;
	}

	private FrameBuilder viewFrame(Definition definition) throws Exception {
		FrameBuilder result = baseFrame().add("view");
		result.add("name", nameOf(definition));
		result.add("label", labelOf(definition));
		// Each check compares the child's type value with one metamodel type; a child of any other
		// type gets a view frame with no kind flag.
		if (definition.getTypeValue() == Metamodel.getInstance().DTCollection.getTypeValue())
			result.add("collection");
		if (definition.getTypeValue() == Metamodel.getInstance().DTForm.getTypeValue())
			result.add("form");
		if (definition.getTypeValue() == Metamodel.getInstance().DTDocument.getTypeValue())
			result.add("document");
		// The plain konos content is requested without types or owner. Each later slot sets a
		// types keyword and makes the child its own owner, then asks for konos content (toolbar,
		// use) or Java content (dirty, reset, declaration, init, refreshComponent, refresh,
		// focus). Every request passes this renderer's root and this container's definition as
		// parent.
		result.add(
				"konosContent",
				factory.renderer(dictionary, modernization, definition).root(root()).parent(definition())
						.konosContent());
		result.add(
				"konosToolbarContent",
				factory.renderer(dictionary, modernization, definition).root(root()).parent(definition())
						.types("toolbar").owner(definition).konosContent());
		result.add(
				"useKonosContent",
				factory.renderer(dictionary, modernization, definition).root(root()).parent(definition())
						.types("use").owner(definition).konosContent());
		result.add(
				"dirtyJavaContent",
				factory.renderer(dictionary, modernization, definition).root(root()).parent(definition())
						.types("dirty").owner(definition).javaContent());
		result.add(
				"resetJavaContent",
				factory.renderer(dictionary, modernization, definition).root(root()).parent(definition())
						.types("reset").owner(definition).javaContent());
		result.add(
				"declarationJavaContent",
				factory.renderer(dictionary, modernization, definition).root(root()).parent(definition())
						.types("declaration").owner(definition).javaContent());
		result.add(
				"initJavaContent",
				factory.renderer(dictionary, modernization, definition).root(root()).parent(definition())
						.types("init").owner(definition).javaContent());
		result.add(
				"refreshComponentJavaContent",
				factory.renderer(dictionary, modernization, definition).root(root()).parent(definition())
						.types("refreshComponent").owner(definition).javaContent());
		result.add(
				"refreshJavaContent",
				factory.renderer(dictionary, modernization, definition).root(root()).parent(definition())
						.types("refresh").owner(definition).javaContent());
		result.add(
				"focusJavaContent",
				factory.renderer(dictionary, modernization, definition).root(root()).parent(definition())
						.types("focus").owner(definition).javaContent());
		return result;
	}

	@Override
	protected Template konosTemplate() {
		return new ContainerTemplate();
	}

	@Override
	protected Template javaTemplate() {
		return new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.ContainerTemplate();
	}
}
