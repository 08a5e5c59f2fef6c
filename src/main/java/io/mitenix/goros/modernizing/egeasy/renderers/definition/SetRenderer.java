/*
 * Builds template frames for a collection view of a definition. addSet fills a "set" frame with
 * names, DRC, label, place, icon and height. It then calls addColumns, which nests one frame per
 * matrix column; the first column is also emitted as "defaultColumn" and marked as a link.
 * addEntityTypes, addRun and addAddress attach frames for creatable entity types, startable
 * processes and the address. Each frame starts from baseFrame() and goes into a builder the caller
 * passes in.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.definition;

import io.mitenix.goros.egeasy.m3.definition.base.DefInstance;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.base.DefinitionExtensionLocation;
import io.mitenix.goros.egeasy.m3.entity.TGBase;
import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;
import io.mitenix.goros.egeasy.m3.model.MatrixColumn;
import io.mitenix.goros.modernizing.egeasy.Modernization;
import io.mitenix.goros.modernizing.egeasy.model.TreeNodeResource;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRenderer;
import io.mitenix.goros.modernizing.egeasy.renderers.DefinitionRendererFactory;
import io.mitenix.goros.modernizing.egeasy.util.DefinitionUtils;
import io.mitenix.itrules.FrameBuilder;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public abstract class SetRenderer<D extends Definition> extends DefinitionRenderer<D> {

    protected DefinitionRendererFactory factory = new DefinitionRendererFactory();

    /**
     * Width given only to the link column, and only when the set has more than three columns.
     */
    private static final String DefaultWidth = "350px";
    private static final int DefaultHeight = 30;
    private static final int DefaultGroupHeight = 35;

    public SetRenderer(TreeNodeResource dictionary, Modernization modernization, D definition) {
        super(dictionary, modernization, definition);
    }

    /**
     * The DefInstance supplies names, code, label and place, definitionLocated supplies only the
     * icon, and collectionDefinition supplies the columns; a null parent leaves the "parent" key
     * out.
     */
    protected void addSet(FrameBuilder result, DefInstance definition, Definition definitionLocated, Definition collectionDefinition) throws Exception {
        FrameBuilder setBuilder = baseFrame().add("set");
        Definition parent = parent();
        setBuilder.add("name", nameOf(definition));
        if (parent != null) {
            setBuilder.add("parent", shortNameOf(parent));
        }
        setBuilder.add("drc", definition.getDRC());
        setBuilder.add("code", definition.getName());
        setBuilder.add("label", labelOf(definition));
        setBuilder.add("place", placeOf(definition));
        setBuilder.add("icon", iconFrameOf(definitionLocated));
        setBuilder.add("placeName", normalize(placeOf(definition)));
        setBuilder.add("height", DefaultGroupHeight);
        addColumns(setBuilder, collectionDefinition);
        result.add("set", setBuilder);
    }

    /**
     * Width and height are computed once and shared by all columns. With columns [A, B], A yields
     * a "defaultColumn" and a "column" frame, both links, and B yields only a non-link "column".
     * An empty list adds nothing, since columns.get(0) is never reached.
     */
    protected void addColumns(FrameBuilder result, Definition setDefinition) throws Exception {
        final List<MatrixColumn> columns = columns(setDefinition);
        final String width = width(columns);
        final int height = height(columns);
        columns.forEach(c -> {
            // Compares by reference, so the same MatrixColumn object appearing twice in the list
            // would count as first both times.
            final boolean isFirst = (c == columns.get(0));
            if (isFirst) result.add("defaultColumn", columnFrameOf(c, true, width, height));
            result.add("column", columnFrameOf(c, isFirst, width, height));
        });
    }

    /**
     * Falls back to a single NAME string column when the library lists no columns for the set.
     */
    protected List<MatrixColumn> columns(Definition setDefinition) throws Exception {
        final List<MatrixColumn> collectionColumns = LibraryDefinitions.getEntitySetColumns(setDefinition);
        return collectionColumns.isEmpty() ? defaultColumns() : collectionColumns;
    }

    protected List<MatrixColumn> defaultColumns() {
        return List.of(new MatrixColumn("NAME", TGBase.varString));
    }

    /**
     * Keeps only the entity types that can be created new; abstract ones are included only when
     * the modernization asks for them. None left adds "empty", two or more add "multiple", exactly
     * one adds neither. Each survivor becomes an "addOption", and the first is repeated as
     * "defaultAddOption".
     */
    protected void addEntityTypes(Definition definition, FrameBuilder builder) {
        List<Definition> definitions = DefinitionUtils.entityTypesOf(definition, modernization.includeAbstractDefinitions(), false);
        definitions = definitions.stream().filter(DefinitionUtils::canCreateNew).collect(Collectors.toList());
        FrameBuilder result = baseFrame().add("add");
        result.add("name", nameOf(definition()));
        if (definitions.isEmpty()) result.add("empty");
        else if (definitions.size() > 1) result.add("multiple");
        definitions.forEach(d -> result.add("addOption", addOptionFrameOf(d)));
        if (!definitions.isEmpty())
            result.add("defaultAddOption", addOptionFrameOf(definitions.get(0)));
        builder.add("add", result);
    }

    /**
     * A null definition or extension gives null; an extension other than
     * DefinitionExtensionLocation makes the cast throw ClassCastException.
     */
    protected Definition definitionLocated(Definition definition) {
        return (definition != null && definition.getExtension() != null) ?
                ((DefinitionExtensionLocation) definition.getExtension()).getDefinitionLocated() : null;
    }

    /**
     * When no process can be started from definitionLocated, it returns before touching builder,
     * so neither "runName" nor "run" is set.
     */
    protected void addRun(DefInstance definition, Definition definitionLocated, FrameBuilder builder) {
        List<Definition> definitions = io.mitenix.goros.egeasy.m3.utils.DefinitionUtils.newProcessDefinitions(null, definitionLocated);
        if (definitions.isEmpty())
            return;
        FrameBuilder result = baseFrame().add("run");
        result.add("name", nameOf(definition()));
        result.add("visible", !definitions.isEmpty());
        result.add("parent", shortNameOf(parent()));
        result.add("placeName", normalize(placeOf(definition)));
        if (definitions.size() > 1) result.add("multiple");
        definitions.forEach(d -> result.add("runOption", runOptionFrameOf(definition, definitionLocated, d)));
        if (!definitions.isEmpty())
            result.add("defaultRunOption", runOptionFrameOf(definition, definitionLocated, definitions.get(0)));
        builder.add("runName", nameOf(definition()));
        builder.add("run", result);
    }

    /**
     * The "address" frame is always added; it carries "full" only when the parent's extension is a
     * location.
     */
    protected void addAddress(FrameBuilder builder) {
        FrameBuilder result = baseFrame().add("address");
        if (parentIsLocation())
            result.add("full");
        builder.add("address", result);
    }

    private Object addOptionFrameOf(Definition definition) {
        FrameBuilder result = baseFrame().add("addOption");
        result.add("name", nameOf(definition));
        result.add("label", labelOf(definition));
        result.add("drc", definition.getDRC());
        return result;
    }

    private Object runOptionFrameOf(DefInstance definition, Definition definitionLocated, Definition childDefinition) {
        FrameBuilder result = baseFrame().add("runOption");
        result.add("parent", shortNameOf(parent()));
        result.add("definitionName", nameOf(definition));
        result.add("placeName", normalize(placeOf(definition)));
        result.add("name", nameOf(childDefinition));
        result.add("label", labelOf(childDefinition));
        result.add("drc", childDefinition.getDRC());
        return result;
    }

    /**
     * Four columns give "350px"; three or fewer give null, and columnFrameOf then adds no width.
     */
    private String width(List<MatrixColumn> columns) {
        final int columnCount = columns.size();
        return columnCount > 3 ? DefaultWidth : null;
    }

    private int height(List<MatrixColumn> columns) {
        return DefaultHeight;
    }

    private FrameBuilder columnFrameOf(MatrixColumn columnDefinition, boolean isLink, String width, int height) {
        FrameBuilder result = baseFrame().add("column").add(variantTypeOf(columnDefinition));
        final Definition definition = definition();
        // Keeps the first four hex digits of the random UUID's first group behind an "a", e.g.
        // "3f2a9c1b" gives "a3f2a"; the id is different on every run.
        String idSeed = UUID.randomUUID().toString().split("-")[0];
        // Only a DefInstance has a place; for any other definition placeName is null.
        String placeName = (definition instanceof DefInstance) ? normalize(placeOf((DefInstance) definition)) : null;
        addColumnTypes(isLink, result);
        result.add("location", nameOf(definition));
        result.add("shortLocation", shortNameOf(definition));
        result.add("name", normalize(columnDefinition.getTitle()));
        result.add("shortName", shortNameOf(columnDefinition.getTitle()));
        result.add("id", "a" + (idSeed.length() > 4 ? idSeed.substring(0, 4) : idSeed));
        result.add("parent", parent() != null ? shortNameOf(parent()) : null);
        result.add("placeName", placeName);
        // The title NAME is shown as "Nombre"; any other title is shown with its double quotes
        // removed.
        result.add("label", (columnDefinition.getTitle().equals("NAME") ? "Nombre" : columnDefinition.getTitle().replace("\"", "")));
        result.add("type", variantTypeOf(definition));
        result.add("height", height);
        result.add("columnType", columnType(columnDefinition));
        if (isLink && width != null)
            result.add("width", width);
        return result;
    }

    /**
     * A non-link column gets no flags; a link column gets "link", plus "addressable" when the
     * parent is a location.
     */
    private void addColumnTypes(boolean isLink, FrameBuilder result) {
        if (!isLink) return;
        result.add("link");
        if (!parentIsLocation()) return;
        result.add("addressable");
    }

    private boolean parentIsLocation() {
        final Definition parent = parent();
        return parent != null && parent.getExtension() != null && parent.getExtension() instanceof DefinitionExtensionLocation;
    }

    private FrameBuilder columnType(MatrixColumn column) {
        return new FrameBuilder("columnType", variantTypeOf(column));
    }
}
