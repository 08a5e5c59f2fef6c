/*
 * Classifies definitions by comparing their type values with the metamodel's type constants. It
 * also reads first attribute values, orders visible UI members by their ORDEN attribute, and
 * collects the task definitions reached through competence extensions. Every kind test goes
 * through isOfType, so null yields false instead of throwing.
 */
package io.mitenix.goros.egeasy.m3.utils;

import io.mitenix.goros.egeasy.m3.attribute.ConstantsAttributes;
import io.mitenix.goros.egeasy.m3.definition.base.DefType;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionCompetence;
import io.mitenix.goros.egeasy.m3.definition.metamodel.Metamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Kinds are told apart by type value, the same for types and instances; null is of no kind.
 */
public class DefinitionUtils {

    private static boolean isOfType(Definition definition, DefType type) {
        // Short-circuit: a null definition returns false before type is read, while a null type
        // with a non-null definition throws.
        return definition != null && definition.getTypeValue() == type.getTypeValue();
    }

    public static boolean isContainerDefinition(Definition definition) {
        return isOfType(definition, Metamodel.getInstance().DTContainer);
    }

    public static boolean isTaskDefinition(Definition definition) {
        return isOfType(definition, Metamodel.getInstance().DTTask);
    }

    public static boolean isRoomDefinition(Definition definition) {
        return isOfType(definition, Metamodel.getInstance().DTRoom);
    }

    public static boolean isCollectionDefinition(Definition definition) {
        return isOfType(definition, Metamodel.getInstance().DTCollection);
    }

    public static boolean isCatalogDefinition(Definition definition) {
        return isOfType(definition, Metamodel.getInstance().DTCatalog);
    }

    public static boolean isColumnDefinition(Definition definition) {
        return isOfType(definition, Metamodel.getInstance().DTColumn);
    }

    public static boolean isFieldReferenceDefinition(Definition definition) {
        return isOfType(definition, Metamodel.getInstance().DTReference);
    }

    /**
     * The first value of the attribute, or null when it is absent.
     */
    public static String getDefinitionAttributeValue(Definition definition, String attributeName) {
        // Unlike the isXxx tests, a null definition throws NullPointerException here.
        return definition.getAttributes().findAttribute(attributeName).stream().findFirst().orElse(null);
    }

    public static List<Definition> sortedUiComponentDefinitions(Definition definition) {
        return sortedUiComponentDefinitions(definition.getDefinitions());
    }

    /**
     * The visible components and fields, in ORDEN order; those without ORDEN go last, and equal
     * orders keep their list order.
     */
    public static List<Definition> sortedUiComponentDefinitions(List<Definition> definitions) {
        // The set of the metamodel's component type values is rebuilt on every call; membership in
        // it decides which definitions count as UI items.
        Set<Integer> uiTypes = Arrays.stream(Metamodel.getInstance().getComponents()).map(Definition::getTypeValue).collect(Collectors.toSet());
        return definitions.stream()
                .filter(d -> d.isVisible() && uiTypes.contains(d.getTypeValue()))
                .sorted(Comparator.comparingInt(DefinitionUtils::orderOf))
                .collect(Collectors.toList());
    }

    private static int orderOf(Definition definition) {
        String order = getDefinitionAttributeValue(definition, ConstantsAttributes.AtOrder);
        // A non-integer ORDEN throws NumberFormatException and ends the whole sort; an explicit
        // ORDEN of Integer.MAX_VALUE ties with the unordered ones.
        return order != null ? Integer.parseInt(order.trim()) : Integer.MAX_VALUE;
    }

    /**
     * The tasks that the REALIZA members of the room and of the located definition name, each
     * once.
     */
    public static List<Definition> newProcessDefinitions(Definition room, Definition located) {
        List<Definition> result = new ArrayList<>();
        // Room members come before located members, and a null owner is skipped.
        for (Definition owner : Arrays.asList(room, located)) {
            if (owner == null)
                continue;
            for (Definition member : owner.getDefinitions()) {
                if (!(member.getExtension() instanceof DefinitionExtensionCompetence))
                    continue;
                Definition task = ((DefinitionExtensionCompetence) member.getExtension()).getDefinitionTask();
                // isTaskDefinition rejects null and non-task targets; contains compares by
                // identity because Definition does not override equals, so a room naming T1 and T2
                // and a located definition naming T2 and T3 give [T1, T2, T3].
                if (isTaskDefinition(task) && !result.contains(task))
                    result.add(task);
            }
        }
        return result;
    }
}
