/*
 * Static helpers over definitions: linear lookups by DRC or name, a scoped name lookup that can
 * climb inheritance parents and enclosing domains, edition-mode tests, readers of single attribute
 * values and column lists for entity sets. The attribute readers go through
 * DefinitionUtils.getDefinitionAttributeValue, so each sees only an attribute's first value, or
 * null when it is absent. Column work is handed to LibraryExpressions according to the
 * definition's kind.
 */
package io.mitenix.goros.egeasy.m3.library;

import io.mitenix.goros.egeasy.m3.attribute.ConstantsAttributes;
import io.mitenix.goros.egeasy.m3.definition.base.DefInstance;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.expressions.LibraryExpressions;
import io.mitenix.goros.egeasy.m3.model.MatrixColumn;
import io.mitenix.goros.egeasy.m3.utils.DefinitionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class LibraryDefinitions {

    public static Definition findDefinition(int drc, Definition[] definitions) {
        // Arrays.asList wraps the array without copying, so the list scan below sees it as is.
        return findDefinition(drc, Arrays.asList(definitions));
    }

    public static Definition findDefinition(String name, Definition[] definitions) {
        return findDefinition(name, Arrays.asList(definitions));
    }

    /**
     * Flat scans: the first definition of the list that matches, or null.
     */
    public static Definition findDefinition(int drc, List<? extends Definition> definitions) {
        // With two definitions of one DRC the earlier one wins; a null element throws
        // NullPointerException.
        for (Definition definition : definitions)
            if (definition.getDRC() == drc)
                return definition;
        return null;
    }

    public static Definition findDefinition(String name, List<? extends Definition> definitions) {
        // Objects.equals is case-sensitive and lets a null name match a definition whose name is
        // null.
        for (Definition definition : definitions)
            if (Objects.equals(definition.getName(), name))
                return definition;
        return null;
    }

    /**
     * Looks for a member of the scope by name. When deep, the search goes on through the scope's
     * parents (inherited members) and then its enclosing domains.
     */
    public static Definition findDefinition(String name, Definition scope, boolean deep) {
        if (scope == null)
            return null;
        Definition result = findDefinition(name, scope.getDefinitions());
        // Without deep, the search stops at the scope's own members.
        if (result != null || !deep)
            return result;
        // The parent search is itself deep, so for an instance S with parent P and domain D the
        // order is S's members, P's members, P's ancestors and domains, and only then D and its
        // chain.
        result = findDefinition(name, scope.getParent(), true);
        if (result == null && scope instanceof DefInstance)
            result = findDefinition(name, ((DefInstance) scope).getDomain(), true);
        return result;
    }

    // EDICION.MODO names the edition mode of a field: "copia", "sugerencia" or "opciones".
    public static boolean isEditionCopy(Definition definition) {
        // equalsIgnoreCase on the literal gives false for a null value, so a definition without
        // EDICION.MODO is in none of the three modes.
        return "copia".equalsIgnoreCase(DefinitionUtils.getDefinitionAttributeValue(definition, ConstantsAttributes.AtEditionMode));
    }

    public static boolean isEditionSuggestion(Definition definition) {
        return "sugerencia".equalsIgnoreCase(DefinitionUtils.getDefinitionAttributeValue(definition, ConstantsAttributes.AtEditionMode));
    }

    public static boolean isEditionWithOptions(Definition definition) {
        return "opciones".equalsIgnoreCase(DefinitionUtils.getDefinitionAttributeValue(definition, ConstantsAttributes.AtEditionMode));
    }

    /**
     * The maximum size in MB, or null when the attribute is absent.
     */
    public static Integer getAtMaxSize(Definition definition) {
        String value = DefinitionUtils.getDefinitionAttributeValue(definition, ConstantsAttributes.AtMaxSize);
        // Trimmed, then parsed: " 10 " gives 10, while text such as "10 MB" throws
        // NumberFormatException.
        return value != null ? Integer.valueOf(value.trim()) : null;
    }

    public static String getAtHelpFields(Definition definition) {
        return DefinitionUtils.getDefinitionAttributeValue(definition, ConstantsAttributes.AtHelpFields);
    }

    public static String getAtFieldSignature(Definition definition) {
        return DefinitionUtils.getDefinitionAttributeValue(definition, ConstantsAttributes.AtFieldSignature);
    }

    public static String getAtFieldApproval(Definition definition) {
        return DefinitionUtils.getDefinitionAttributeValue(definition, ConstantsAttributes.AtFieldApproval);
    }

    /**
     * Columns of a collection (its COLUMNA members), a catalog (its SENTENCIA) or a reference
     * field (the collection or catalog its VINCULO.VALORES names). Never null.
     */
    public static List<MatrixColumn> getEntitySetColumns(Definition definition) throws Exception {
        List<MatrixColumn> columns = null;
        if (DefinitionUtils.isFieldReferenceDefinition(definition)) {
            String linkValues = DefinitionUtils.getDefinitionAttributeValue(definition, ConstantsAttributes.AtLinkValues);
            // A missing VINCULO.VALORES or a null target leaves columns null, which ends as an
            // empty list.
            String target = linkValues != null ? LibraryExpressions.getTargetExpressionFromLinkValues(linkValues) : null;
            if (target != null)
                columns = LibraryExpressions.getEntitySetColumnsByTarget(definition, target);
        } else if (DefinitionUtils.isCollectionDefinition(definition))
            columns = LibraryExpressions.getEntitySetColumnsByCollection(definition);
        else if (DefinitionUtils.isCatalogDefinition(definition))
            columns = LibraryExpressions.getEntitySetColumnsByCatalog(definition);
        return columns != null ? columns : new ArrayList<>();
    }

    public static List<MatrixColumn> getInventoryColumns(Definition definition) {
        // Returns LibraryExpressions' result directly, with no kind test and no null replacement.
        return LibraryExpressions.getEntitySetColumnsByCollection(definition);
    }
}
