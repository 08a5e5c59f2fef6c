/*
 * Chooses, for each definition, the DefinitionRenderer subclass that Main then writes for every
 * room and task. The checks run in a fixed order: a location extension first, then the metamodel
 * types listed one by one, then any field type, and finally the default renderer for every other
 * kind. The first test that holds decides, so a definition is never handed to two renderers.
 */
package io.mitenix.goros.modernizing.egeasy.renderers;

import io.mitenix.goros.egeasy.m3.definition.base.DefInstance;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionLocation;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.CatalogRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.ClassifierRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.CollectionRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.ContainerRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.DefaultDefinitionRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.DocumentRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.FieldRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.FormRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.InventoryRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.LocationRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.RoomRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.SectionRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.definition.TaskRenderer;

import java.util.Arrays;

/**
 * Chooses the renderer of a definition by its kind; a kind no renderer knows gets the default one.
 */
public class DefinitionRendererFactory {

	public DefinitionRenderer<?> renderer(TreeNodeResource dictionary, Modernization modernization, Definition definition) {
		// Tested before the type, so a location extension wins whatever the type value is; such a
		// definition must be a DefInstance, or the cast throws ClassCastException.
		if (definition.getExtension() instanceof DefinitionExtensionLocation) return new LocationRenderer(dictionary, modernization, (DefInstance) definition);
		Metamodel metamodel = Metamodel.getInstance();
		// The type value is compared as a plain int against each metamodel type in turn, and the
		// first equal one decides; a task's type value reaches TaskRenderer and never the checks
		// below it.
		int type = definition.getTypeValue();
		if (type == metamodel.DTRoom.getTypeValue()) return new RoomRenderer(dictionary, modernization, definition);
		if (type == metamodel.DTTask.getTypeValue()) return new TaskRenderer(dictionary, modernization, definition);
		if (type == metamodel.DTContainer.getTypeValue()) return new ContainerRenderer(dictionary, modernization, definition);
		if (type == metamodel.DTForm.getTypeValue()) return new FormRenderer(dictionary, modernization, definition);
		if (type == metamodel.DTSection.getTypeValue()) return new SectionRenderer(dictionary, modernization, definition);
		if (type == metamodel.DTDocument.getTypeValue()) return new DocumentRenderer(dictionary, modernization, definition);
		if (type == metamodel.DTCollection.getTypeValue()) return new CollectionRenderer(dictionary, modernization, definition);
		if (type == metamodel.DTCatalog.getTypeValue()) return new CatalogRenderer(dictionary, modernization, definition);
		if (type == metamodel.DTClassifier.getTypeValue()) return new ClassifierRenderer(dictionary, modernization, definition);
		if (type == metamodel.DTInventory.getTypeValue()) return new InventoryRenderer(dictionary, modernization, definition);
		// Reached only when none of the named kinds matched; a type equal to any of the
		// metamodel's field types selects FieldRenderer.
		if (Arrays.stream(metamodel.getFields()).anyMatch(f -> f.getTypeValue() == type)) return new FieldRenderer(dictionary, modernization, definition);
		// Every remaining kind lands here, so the method never returns null.
		return new DefaultDefinitionRenderer(dictionary, modernization, definition);
	}
}
