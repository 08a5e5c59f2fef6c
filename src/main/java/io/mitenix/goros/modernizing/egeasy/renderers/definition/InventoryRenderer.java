/*
 * Renders an inventory set definition to the Konos and Java inventory templates, and registers its
 * DRC in DefinitionSet on construction. The content frame collects the name, short name, the
 * parent's short name and the DRC. It then adds address, entity types, run and set data through
 * inherited SetRenderer helpers, and finally a labelColumn expression. Columns come from the
 * library's inventory columns, and defaultColumns() is used when the library defines none.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.DefInstance;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;
import io.mitenix.goros.egeasy.m3.model.MatrixColumn;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.templates.konos.InventoryTemplate;
import io.mitenix.itrules.FrameBuilder;
import io.mitenix.itrules.template.Template;

import java.util.List;

public class InventoryRenderer extends SetRenderer {

    public InventoryRenderer(TreeNodeResource dictionary, Modernization modernization, Definition definition) {
        super(dictionary, modernization, definition);
        DefinitionSet.add(definition.getDRC());
    }

    @Override
    public FrameBuilder buildFrame() throws Exception {
        FrameBuilder result = baseDefinitionFrame();
        result.add("content", contentFrame());
        return result;
    }

    @Override
    protected Template konosTemplate() {
        return new InventoryTemplate();
    }

    @Override
    protected Template javaTemplate() {
        return new io.mitenix.goros.modernizing.egeasy.renderers.templates.java.InventoryTemplate();
    }

    private FrameBuilder contentFrame() throws Exception {
        FrameBuilder result = baseFrame().add("content");
        final Definition definition = definition();
        final Definition parent = parent();
        result.add("name", nameOf(definition));
        result.add("shortName", shortNameOf(definition));
        // The parent is given by its short name, while the inventory itself gets both name and
        // short name.
        result.add("parent", shortNameOf(parent));
        result.add("drc", definition.getDRC());
        addAddress(result);
        addEntityTypes(definition, result);
        // Both casts require the definition to be a DefInstance and throw ClassCastException
        // otherwise.
        addRun((DefInstance) definition, definitionLocated(parent()), result);
        addSet(result, (DefInstance) definition, definition, definition);
        addLabelColumn(result, definition);
        return result;
    }

    private void addLabelColumn(FrameBuilder result, Definition definition) throws Exception {
        List<MatrixColumn> columns = columns(definition);
        // An empty column list yields label(). Otherwise the first column's title is used: a first
        // column titled Name yields value("Name").asString(). Because columns() falls back to
        // defaultColumns(), label() is used only when the defaults are empty as well.
        result.add("labelColumn",
                columns.isEmpty() ? "label()" : String.format("value(\"%s\").asString()", columns.get(0).getTitle()));
    }

    @Override
    protected List<MatrixColumn> columns(Definition setDefinition) throws Exception {
        List<MatrixColumn> collectionColumns = LibraryDefinitions.getInventoryColumns(setDefinition);
        // Library-defined inventory columns take precedence, and the defaults apply only when that
        // list is empty.
        return collectionColumns.isEmpty() ? defaultColumns() : collectionColumns;
    }
}
