package io.mitenix.goros.modernizing.egeasy.util;

import io.mitenix.goros.egeasy.m3.definition.base.DefType;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionAccess;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionContent;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionLocation;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;
import io.mitenix.goros.modernizing.egeasy.renderers.RendererHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Entity types and entity sets as the generated UI offers them; the m3 DefinitionUtils holds the
 * model's own predicates.
 */
public class DefinitionUtils {

	/**
	 * The types an entity set contains (its CONTIENE members) and their subtypes.
	 */
	public static List<Definition> entityTypesOf(Definition set, boolean includeAbstract) {
		// This overload always includes subtypes.
		return entityTypesOf(set, includeAbstract, true);
	}

	/**
	 * The types an entity set contains, with their subtypes when withSubtypes is set; abstract
	 * types only when includeAbstract is set.
	 */
	public static List<Definition> entityTypesOf(Definition set, boolean includeAbstract, boolean withSubtypes) {
		List<Definition> result = new ArrayList<>();
		for (Definition member : set.getDefinitions()) {
			// Members without a DefinitionExtensionContent are skipped, so a set with no content
			// members yields an empty list.
			if (!(member.getExtension() instanceof DefinitionExtensionContent)) continue;
			Definition contained = ((DefinitionExtensionContent) member.getExtension()).getDefinitionContained();
			result.add(contained);
			if (withSubtypes) addSubtypes(contained, result);
		}
		// A type reached both directly and as a subtype would otherwise appear twice; distinct
		// keeps its first position. The abstract filter runs after subtype expansion, so concrete
		// subtypes of an abstract contained type are kept.
		return result.stream().distinct().filter(d -> includeAbstract || !isAbstract(d)).collect(Collectors.toList());
	}

	/**
	 * This walks depth first and adds each parent before its children. There is no visited set, so
	 * a cycle in getChildren would never end.
	 */
	private static void addSubtypes(Definition definition, List<Definition> result) {
		for (Definition child : definition.getChildren()) {
			result.add(child);
			addSubtypes(child, result);
		}
	}

	/**
	 * The entity sets (collections, catalogs and inventories) of the definitions the room's
	 * locations point to; an abstract located definition counts only when includeAbstract is set.
	 */
	public static List<Definition> entitySetDefinitions(Definition room, boolean includeAbstract) {
		Metamodel metamodel = Metamodel.getInstance();
		Set<Integer> setTypes = Set.of(metamodel.DTCollection.getTypeValue(), metamodel.DTCatalog.getTypeValue(), metamodel.DTInventory.getTypeValue());
		// Here the abstract test applies to the located definition, not to the sets found inside
		// it. distinct drops a set reached through two locations.
		return RendererHelper.locations(room).stream()
				.map(l -> ((DefinitionExtensionLocation) l.getExtension()).getDefinitionLocated())
				.filter(d -> includeAbstract || !isAbstract(d))
				.flatMap(d -> d.getDefinitions().stream())
				.filter(d -> setTypes.contains(d.getTypeValue()))
				.distinct()
				.collect(Collectors.toList());
	}

	/**
	 * The definitions the room gives access to (its ACCEDE members).
	 */
	public static List<Definition> newSystemEntityDefinitions(Definition room) {
		// There is no abstract filter and no distinct, so a definition accessed twice appears
		// twice.
		return room.getDefinitions().stream()
				.filter(d -> d.getExtension() instanceof DefinitionExtensionAccess)
				.map(d -> ((DefinitionExtensionAccess) d.getExtension()).getDefinitionAccessed())
				.collect(Collectors.toList());
	}

	public static boolean canCreateNew(Definition definition) {
		return !isAbstract(definition);
	}

	/**
	 * Definitions that are not a DefType never count as abstract, so canCreateNew is true for
	 * them.
	 */
	private static boolean isAbstract(Definition definition) {
		return definition instanceof DefType && ((DefType) definition).isAbstract();
	}
}
