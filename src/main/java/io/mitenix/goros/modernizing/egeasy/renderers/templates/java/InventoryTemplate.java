/*
 * Defines the generation rules that turn a model of an inventory display into the Java source of a
 * UI template class. ruleSet builds an ordered list of rules, each matching a frame by its types
 * and, for nested pieces, by a trigger name, and emitting literal text mixed with placeholders
 * filled from the frame's attributes. The definition rule writes the whole class skeleton and
 * splices in the declarations of its content pieces. Definition frames marked embedded instead
 * yield just one slice of that content (declaration, init or refresh). Column, set, run and
 * runOption rules produce the smaller fragments, and render runs a fresh Engine over this rule
 * list.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.java;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.Formatter;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static io.mitenix.itrules.template.condition.predicates.Predicates.all;
import static io.mitenix.itrules.template.condition.predicates.Predicates.allTypes;
import static io.mitenix.itrules.template.condition.predicates.Predicates.trigger;
import static io.mitenix.itrules.template.outputs.Outputs.expression;
import static io.mitenix.itrules.template.outputs.Outputs.literal;
import static io.mitenix.itrules.template.outputs.Outputs.placeholder;

/**
 * Template whose rules emit one generated display class per definition frame, plus the grid,
 * search and process-launching snippets that class needs.
 */
public class InventoryTemplate extends Template {

    /**
     * Builds the rule list in a fixed order, most specific conditions first within each family, so
     * a frame that meets several conditions, such as a date column that is also a column, is
     * listed against its narrow rule before the catch-all one.
     */
    @Override
    public List<Rule> ruleSet() {
        // Each call creates a new list, so callers never share rule instances between renders.
        List<Rule> rules = new ArrayList<>();
        // A definition frame that also carries the embedded and declaration types renders only the
        // declaration slice of its content instead of a whole class; these embedded rules sit
        // above the plain definition rule at 43, which would otherwise also match such frames.
        rules.add(rule().condition(
                        allTypes("definition", "embedded", "declaration"))
                .output(placeholder("content", "declaration"))
        );
        // Embedded counterpart for the init slice: only the content rendered with the init
        // trigger, i.e. the grid and button wiring from the rule at 241.
        rules.add(rule().condition(
                        allTypes("definition", "embedded", "init"))
                .output(placeholder("content", "init"))
        );
        // Embedded counterpart for the refresh slice, yielding the datasource binding code from
        // the rule at 335.
        rules.add(rule().condition(
                        allTypes("definition", "embedded", "refresh"))
                .output(placeholder("content", "refresh"))
        );
        // Matches embedded focus definitions but adds no outputs, so such a frame renders as empty
        // text rather than falling through to the full class rule.
        rules.add(rule().condition(
                allTypes("definition", "embedded", "focus")));
        // Same empty treatment for the embedded dirty variant; no code is generated for it.
        rules.add(rule().condition(
                allTypes("definition", "embedded", "dirty")));
        // Same empty treatment for the embedded reset variant.
        rules.add(rule().condition(
                allTypes("definition", "embedded", "reset")));
        // Full class for a definition frame. The package is built from the package attribute plus
        // the lower-cased box name; for package org.acme, boxName Sales and name stock it prints
        // "package org.acme.sales.box.ui.displays.templates;" and "public class StockTemplate
        // extends AbstractStockTemplate<SalesBox> implements InventoryItemContainer". The
        // generated body holds the fixed state fields and accessors; dirty() always returns false
        // and endEdition and openSaveDialog are empty. Content declarations are spliced in after
        // the fixed fields, and the content itself is rendered with no trigger just before the
        // closing brace.
        rules.add(rule().condition(
                        allTypes("definition"))
                .output(literal("package "))
                .output(placeholder("package"))
                .output(literal("."))
                .output(placeholder("boxName", "lowerCase"))
                .output(literal(".box.ui.displays.templates;\n" +
                                "\n" +
                                "import io.mitenix.alexandria.ui.Soul;\n" +
                                "import io.mitenix.alexandria.ui.displays.Component;\n" +
                                "import io.mitenix.alexandria.ui.displays.components.BlockConditional;\n" +
                                "import io.mitenix.alexandria.ui.displays.components.Grid;\n" +
                                "import io.mitenix.alexandria.ui.model.datasource.grid.GridColumn;\n" +
                                "import io.mitenix.alexandria.ui.model.datasource.grid.GridItem;\n" +
                                "import io.mitenix.alexandria.ui.displays.components.Layer;\n" +
                                "import io.mitenix.alexandria.ui.displays.events.collection.SortColumnEvent;\n" +
                                "import io.mitenix.alexandria.ui.displays.components.addressable.Addressed;\n" +
                                "import io.mitenix.alexandria.ui.displays.UserMessage;\n" +
                                "\n" +
                                "import io.mitenix.goros.egeasy.box.ProviderHelper;\n" +
                                "import io.mitenix.goros.egeasy.box.ui.DisplayHelper;\n" +
                                "import io.mitenix.goros.egeasy.box.ui.datasources.DatasourceHelper;\n" +
                                "import io.mitenix.goros.egeasy.box.ui.datasources.InventoryGridDatasource;\n" +
                                "import io.mitenix.goros.egeasy.box.util.FileHelper;\n" +
                                "import io.mitenix.goros.egeasy.box.util.StringUtil;\n" +
                                "import io.mitenix.goros.egeasy.box.ui.model.InventoryItem;\n" +
                                "import io.mitenix.goros.egeasy.box.ui.model.Field;\n" +
                                "import io.mitenix.goros.egeasy.box.ui.model.SetFilter;\n" +
                                "import io.mitenix.goros.egeasy.box.ui.ItemContainer;\n" +
                                "import io.mitenix.goros.egeasy.driver.driversystem.server.model.BeginEditionOperationResult;\n" +
                                "import io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult;\n" +
                                "import io.mitenix.goros.egeasy.driver.driversystem.server.model.TGFieldError;\n" +
                                "import io.mitenix.goros.egeasy.m3.definition.base.Definition;\n" +
                                "import io.mitenix.goros.egeasy.m3.entity.TGIdentifier;\n" +
                                "import io.mitenix.goros.egeasy.m3.entity.TGSessionInfo;\n" +
                                "import io.mitenix.goros.egeasy.m3.entity.component.TGComponent;\n" +
                                "import io.mitenix.goros.egeasy.m3.entity.component.TGForm;\n" +
                                "import io.mitenix.goros.egeasy.m3.entity.resource.TGContainer;\n" +
                                "import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\n" +
                                "\n" +
                                "import io.mitenix.goros.egeasy.m3.entity.room.TGRoom;\n" +
                                "import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;\n" +
                                "import io.mitenix.goros.egeasy.m3.library.LibraryDocuments;\n" +
                                "\n" +
                                "import "))
                .output(placeholder("package"))
                .output(literal("."))
                .output(placeholder("boxName", "lowerCase"))
                .output(literal(".box."))
                .output(placeholder("boxName", "firstUpperCase"))
                .output(literal("Box;\n" +
                                "import "))
                .output(placeholder("package"))
                .output(literal("."))
                .output(placeholder("boxName", "lowerCase"))
                .output(literal(".box.ui.displays.templates.EntitiesTemplate;\n" +
                                "\n" +
                                "import java.io.File;\n" +
                                "import java.util.ArrayList;\n" +
                                "import java.util.function.Consumer;\n" +
                                "import java.util.function.Function;\n" +
                                "import java.util.stream.Collectors;\n" +
                                "import java.util.HashMap;\n" +
                                "import java.util.Collections;\n" +
                                "import java.util.List;\n" +
                                "import java.util.Map;\n" +
                                "\n" +
                                "public class "))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("Template extends Abstract"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("Template<"))
                .output(placeholder("boxName", "firstUpperCase"))
                .output(literal("Box> implements InventoryItemContainer {\n" +
                                "    private TGRoom room;\n" +
                                "    private String roomName;\n" +
                                "    private String section;\n" +
                                "    private String location;\n" +
                                "    private InventoryItem entity;\n" +
                                "    private boolean embedded = false;\n" +
                                "    private TGResource entityContainer;\n" +
                                "    private TGResource selectedResource;\n" +
                                "    private boolean selectedResourceReadonly = true;\n" +
                                "    private Consumer<Boolean> showListener;\n" +
                                "    private Consumer<Boolean> finishEditionListener;\n" +
                                "    private String backTitle;\n" +
                                "    private Function<String, String> backAddressResolver;\n" +
                                "    private Consumer<InventoryItem> backListener;\n" +
                                "    private Consumer<InventoryItem> removeListener;\n" +
                                "    private Consumer<Boolean> dirtyListener;\n" +
                                "    private String selectedView;\n" +
                                "    private boolean readonly = true;\n" +
                                "    private ValidateResult validateResult;\n" +
                                "    private String entityLayerAddress;\n" +
                                "    private String adviseMessage;\n" +
                                "    private BeginEditionOperationResult requestEditionResult;\n" +
                                "    "))
                .output(expression().output(placeholder("content", "declaration")))
                .output(literal("\n" +
                                "    private TGIdentifier selectedDomain;\n" +
                                "\n" +
                                "    public "))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("Template("))
                .output(placeholder("boxName", "firstUpperCase"))
                .output(literal("Box box) {\n" +
                                "        super(box);\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void room(TGRoom room, String roomName) {\n" +
                                "        this.room = room;\n" +
                                "        this.roomName = roomName;\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void section(String section) {\n" +
                                "        this.section = section;\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void location(String location) {\n" +
                                "        this.location = location;\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public InventoryItem entity() {\n" +
                                "        return entity;\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void entity(InventoryItem entity) {\n" +
                                "        this.entity = entity;\n" +
                                "        validateResult = null;\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void embedded(boolean value) {\n" +
                                "        this.embedded = value;\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void readonly(boolean readonly) {\n" +
                                "        this.readonly = readonly;\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void selectView(String view) {\n" +
                                "        view(view);\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void view(String view) {\n" +
                                "        this.selectedView = view;\n" +
                                "    }\n" +
                                "\n" +
                                "    public void onShow(Consumer<Boolean> listener) {\n" +
                                "        this.showListener = listener;\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void backInfo(String title, Function<String, String> addressResolver, Consumer<InventoryItem> listener) {\n" +
                                "        this.backTitle = title;\n" +
                                "        this.backAddressResolver = addressResolver;\n" +
                                "        this.backListener = listener;\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void onRemove(Consumer<InventoryItem> listener) {\n" +
                                "        this.removeListener = listener;\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void onDirty(Consumer<Boolean> listener) {\n" +
                                "        this.dirtyListener = listener;\n" +
                                "    }\n" +
                                "\n" +
                                "    public boolean dirty() {\n" +
                                "        return false;\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void endEdition() {\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public void openSaveDialog(Consumer<Boolean> consumer) {\n" +
                                "    }\n" +
                                "\n" +
                                "    private void notifyDirty(boolean value) {\n" +
                                "        if (dirtyListener != null) dirtyListener.accept(value);\n" +
                                "    }\n" +
                                "\n" +
                                "    "))
                .output(expression().output(placeholder("content")))
                .output(literal("\n" +
                                "}"))
        );
        // Init wiring for one content frame. Grid identifiers join the lower-cased parent with the
        // capitalised name, so parent orders and name items give ordersItemsGrid. The generated
        // code reloads the grid from the refresh button, stores each search into the nameCondition
        // field declared by the rule at 328 and binds the search box to the grid. Sorting sends a
        // single "label=A" or "label=D" entry, e.g. "Fecha=D" for a descending Fecha column, or an
        // empty list when the mode is None. Clicking a cell opens the item viewer on the item's
        // file, resolving its URL through FileHelper with the entity's rrc and drc, the frame's
        // drc and the labelColumn value. The set's column fragments fill both the formatter
        // section and the item resolver, whose address method returns null. Run handlers are
        // emitted as t<RunName>.run<RunName>.onExecute(e -> { ... }); the arrow is split over two
        // literals that together print "e -> {".
        rules.add(rule().condition(
                        all(
                                allTypes("content"),
                                trigger("init")))
                .output(literal("t"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal(".refresh"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal(".onExecute(e -> "))
                .output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid.reload());\n" +
                                "searchBox"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal(".onSearch(e -> "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("Condition = e.condition());\n" +
                                "searchBox"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal(".bindTo("))
                .output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid);"))
                .output(expression().output(literal("\n"))
                        .output(literal("t")).output(placeholder("runName", "firstUpperCase"))
                        .output(literal(".run")).output(placeholder("runName", "firstUpperCase")).output(literal(".onExecute(e -"))
                        .output(literal(">")).output(literal(" {")).output(literal("\n"))
                        .output(literal("    ")).output(placeholder("run"))
                        .output(literal("\n"))
                        .output(literal("});")).output(literal("\n")))
                .output(literal("\n"))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid.onSortColumn(event -> {\n" +
                                "    GridColumn<InventoryItem> column = event.column();\n" +
                                "    SortColumnEvent.Mode mode = event.mode();\n" +
                                "    "))
                .output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid.sortings(mode != SortColumnEvent.Mode.None ? List.of(column.label() + \"=\" + (mode == SortColumnEvent.Mode.Ascendant ? \"A\" : \"D\")) : Collections.emptyList());\n" +
                                "});\n"))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid.onClickCell(e -> {\n" +
                                "    InventoryItem item = e.item();\n" +
                                "    "))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("ItemViewer.file(item.fileId(), item."))
                .output(placeholder("labelColumn"))
                .output(literal(");\n" +
                                "    "))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("ItemViewer.fileUrlProvider(i -> FileHelper.urlOf(entity.rrc(), entity.drc(), "))
                .output(placeholder("drc"))
                .output(literal(", -1, item.fileId(), io.mitenix.goros.egeasy.m3.file.File.Type.Inventory, item."))
                .output(placeholder("labelColumn"))
                .output(literal(", false, session()));\n" +
                                "    "))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("ItemViewer.open();\n" +
                                "});\n"))
                .output(placeholder("set", "columnFormatter"))
                .output(literal("\n"))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid.itemResolver(new Grid.ItemResolver<>() {\n" +
                                "    @Override\n" +
                                "    public GridItem build(InventoryItem entity) {\n" +
                                "        GridItem result = new GridItem();\n" +
                                "        result.selectable(true);\n" +
                                "        "))
                .output(placeholder("set", "itemResolver"))
                .output(literal("\n" +
                                "        return result;\n" +
                                "    }\n" +
                                "\n" +
                                "    @Override\n" +
                                "    public String address(GridColumn<InventoryItem> column, InventoryItem entity) {\n" +
                                "        return null;\n" +
                                "    }\n" +
                                "});\n"))
                .output(placeholder("parent", "firstLowerCase"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid.onRefreshItemCount(e -> "))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("Count.value(DisplayHelper.countMessage(e.count(), \"elemento\", \"elementos\")));"))
        );
        // Declaration slice: one String field per content frame, e.g. itemsCondition, starting at
        // null. The init code writes it on every search and the refresh code reads it back.
        rules.add(rule().condition(
                        all(
                                allTypes("content"),
                                trigger("declaration")))
                .output(literal("private String ")).output(placeholder("name", "firstLowerCase"))
                .output(literal("Condition = null;"))
        );
        // Refresh slice. The generated code opens the entity's container resource and takes the
        // first component whose DRC equals this frame's drc, cast to TGInventory, or null when
        // none matches. It makes the refresh button visible, builds a new InventoryGridDatasource
        // over that container and component, installs it on the grid and clears the selection. It
        // then re-runs the stored search only when the condition is non-null and non-empty, so an
        // earlier filter survives the refresh. Last, it writes the item count with the singular or
        // plural word chosen by DisplayHelper.countMessage.
        rules.add(rule().condition(
                        all(
                                allTypes("content"),
                                trigger("refresh")))
                .output(literal("TGResource container = box().provider(session()).openResource(entity.rrc(), entity.drc());\n" +
                                "io.mitenix.goros.egeasy.m3.entity.component.TGInventory inventory = (io.mitenix.goros.egeasy.m3.entity.component.TGInventory) container.getComponents().getAComponents().stream().filter(c -> c.getDRC() == "))
                .output(placeholder("drc"))
                .output(literal(").findFirst().orElse(null);\n" +
                                "t"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal(".refresh"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal(".visible(true);\n" +
                                "io.mitenix.goros.egeasy.box.ui.datasources.InventoryGridDatasource "))
                .output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase"))
                .output(literal("Source = new io.mitenix.goros.egeasy.box.ui.datasources.InventoryGridDatasource(box().provider(session()), session(), container, inventory);\n" +
                                ""))
                .output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid.source("))
                .output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase"))
                .output(literal("Source);\n" +
                                ""))
                .output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid.selection(java.util.Collections.emptyList());\n" +
                                "if ("))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("Condition != null && !"))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("Condition.isEmpty()) searchBox"))
                .output(placeholder("name", "firstUpperCase"))
                .output(literal(".search("))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("Condition);\n" +
                                "//"))
                .output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid.allowMultiSelection(true); //!readonly\n" +
                                ""))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("Count.value(DisplayHelper.countMessage("))
                .output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid.itemCount(), \"elemento\", \"elementos\"));"))
        );
        // A set frame under the columnformatter trigger renders each of its column frames with
        // that same trigger, one per line; this is what the set placeholder in the init rule
        // expands to.
        rules.add(rule().condition(
                        all(
                                allTypes("set"),
                                trigger("columnformatter")))
                .output(placeholder("column", "columnFormatter").multiple("\n"))
        );
        // Date columns get a grid-column formatter line. The grid name here is built from parent
        // and location rather than parent and name, and the column is addressed by its lower-cased
        // name.
        rules.add(rule().condition(
                        all(
                                allTypes("column", "date"),
                                trigger("columnformatter")))
                .output(placeholder("parent", "firstLowerCase")).output(placeholder("location", "firstUpperCase"))
                .output(literal("Grid.column(\""))
                .output(placeholder("name", "firstLowerCase"))
                .output(literal("\").formatter(io.mitenix.goros.egeasy.box.ui.utils.Formatters.gridColumnDateTimeFormatter());"))
        );
        // Non-date columns match this output-less rule under columnformatter, so they add no
        // formatter line and the set output keeps only the date entries.
        rules.add(rule().condition(
                all(
                        allTypes("column"),
                        trigger("columnformatter"))
        ));
        // Under the itemresolver trigger a set expands to one result.add line per column, joined
        // by newlines, inside the generated build method.
        rules.add(rule().condition(
                        all(
                                allTypes("set"),
                                trigger("itemresolver")))
                .output(placeholder("column", "itemResolver").multiple("\n"))
        );
        // Date columns add the value read as an Instant, or null when it has none, keyed by the
        // column's label.
        rules.add(rule().condition(
                        all(
                                allTypes("column", "date"),
                                trigger("itemresolver")))
                .output(literal("result.add(entity.value(\"")).output(placeholder("label"))
                .output(literal("\").asInstant() != null ? entity.value(\"")).output(placeholder("label"))
                .output(literal("\").asInstant() : null);"))
        );
        // Link columns add the string value, falling back to the literal "Sin nombre" when the
        // value's string is null, so the grid cell is never empty.
        rules.add(rule().condition(
                        all(
                                allTypes("column", "link"),
                                trigger("itemresolver")))
                .output(literal("result.add(entity.value(\"")).output(placeholder("label"))
                .output(literal("\").asString() != null ? entity.value(\"")).output(placeholder("label"))
                .output(literal("\").asString() : \"Sin nombre\");"))
        );
        // Every other column adds entity.value(label) followed by an accessor named by its
        // columnType frame; a currency column labelled Importe prints
        // result.add(entity.value("Importe").asCurrency());.
        rules.add(rule().condition(
                        all(
                                allTypes("column"),
                                trigger("itemresolver")))
                .output(literal("result.add(entity.value(\"")).output(placeholder("label"))
                .output(literal("\").")).output(placeholder("columnType"))
                .output(literal("());"))
        );
        // columnType frames choose the accessor method name; a date type maps to asInstant.
        rules.add(rule().condition(allTypes("columnType", "date"))
                .output(literal("asInstant"))
        );
        // Currency types map to asCurrency; this rule must stay above the generic one at 433,
        // which matches any columnType.
        rules.add(rule().condition(allTypes("columnType", "currency"))
                .output(literal("asCurrency"))
        );
        // Any other column type falls back to asString.
        rules.add(rule().condition(allTypes("columnType"))
                .output(literal("asString"))
        );
        // A run marked multiple generates a dispatcher: it reads the chosen option, starts drc at
        // -1 and lets each option line from the rule at 452 overwrite it. If no label matched, drc
        // is still -1, so the user is shown an error and the handler returns before launching
        // anything. Otherwise it starts the process through RoomTemplate with the option text, the
        // matched drc and the entity's rrc, and reloads the grid when the process completes.
        rules.add(rule().condition(allTypes("run", "multiple"))
                .output(literal("String option = e.option();\n" +
                                "int drc = -1;\n"))
                .output(placeholder("runOption", "multiple").multiple("\n"))
                .output(literal("\n" +
                                "if (drc == -1) {\n" +
                                "    notifyUser(\"No se ha podido ejecutar la operación\", UserMessage.Type.Error);\n" +
                                "    return;\n" +
                                "}\n" +
                                "soul().display(RoomTemplate.class).addProcess(option, drc, entity.rrc(), e1 -> "))
                .output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase"))
                .output(literal("Grid.reload());"))
        );
        // A run without the multiple type renders its options with the default rule at 460, one
        // direct launch line each.
        rules.add(rule().condition(allTypes("run"))
                .output(placeholder("runOption").multiple("\n"))
        );
        // Option line used inside the dispatcher; the label Export with drc 7 prints: if
        // (option.equals("Export")) drc = 7;. Later matches overwrite earlier ones, so with
        // duplicate labels the last option's drc wins.
        rules.add(rule().condition(
                        all(
                                allTypes("runOption"),
                                trigger("multiple")))
                .output(literal("if (option.equals(\"")).output(placeholder("label"))
                .output(literal("\")) drc = ")).output(placeholder("drc"))
                .output(literal(";"))
        );
        // Single-option launch: starts the process with a fixed label and drc instead of the
        // chosen option. The grid reloaded afterwards is named from parent plus definitionName,
        // not parent plus name.
        rules.add(rule().condition(allTypes("runOption"))
                .output(literal("soul().display(RoomTemplate.class).addProcess(\"")).output(placeholder("label"))
                .output(literal("\", ")).output(placeholder("drc"))
                .output(literal(", entity.rrc(), e1 -> "))
                .output(placeholder("parent", "firstLowerCase")).output(placeholder("definitionName", "firstUpperCase"))
                .output(literal("Grid.reload());"))
        );
        // Address frames match but emit nothing, so they contribute no text wherever they appear.
        rules.add(rule().condition(allTypes("address")));
        // The returned order is the order in which the rules were added above.
        return rules;
    }

    /**
     * Renders the object with an Engine built on this template's rules; a new engine is created
     * per call, so no engine state carries between renders.
     */
    public String render(Object object) {
        return new Engine(this).render(object);
    }

    /**
     * Same as the overload above, but first registers the given named formatters on the engine so
     * placeholders can refer to them.
     */
    public String render(Object object, Map<String, Formatter> formatters) {
        return new Engine(this).addAll(formatters).render(object);
    }
}
