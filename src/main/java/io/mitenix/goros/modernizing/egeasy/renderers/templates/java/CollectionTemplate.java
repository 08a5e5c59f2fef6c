/*
 * Defines the rules a template engine uses to generate the Java source of a collection display,
 * which shows a grid of entity-set items with search, add, delete, run, filter and export actions.
 * ruleSet() returns an ordered list of rules, each pairing a condition on a frame's types or
 * trigger with literal text and placeholders filled from that frame's slots. A "definition" frame
 * produces the whole class. Its "content" frames fill in the declaration, init and refresh code,
 * and nested "set", "column", "add", "run" and "address" frames supply smaller fragments. render()
 * hands this template to a fresh Engine, optionally with extra formatters, and returns the
 * generated text.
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
 * Holds no state of its own; every output comes from the rule list built in ruleSet(), so adding
 * or reordering a rule is the way to change the generated code.
 */
public class CollectionTemplate extends Template {

	/**
	 * Builds a new list on every call. Where a specific rule and a general rule share a type, the
	 * specific one comes first, for example "columnType" plus "date" before plain "columnType",
	 * and "add" plus "multiple" before plain "add". Moving a catch-all above its specific rule
	 * would let it shadow that rule.
	 */
	@Override
	public List<Rule> ruleSet() {
		// Rules are appended in priority order, and that order is kept by the returned list.
		List<Rule> rules = new ArrayList<>();
		// For an embedded definition, the declaration trigger emits only the content frames'
		// declaration fragment (the search-condition field) instead of a whole class. This lets
		// the host class inline this collection's members.
		rules.add(rule()
				.condition(allTypes("definition", "embedded", "declaration"))
				.output(placeholder("content", "declaration"))
				);
		// Embedded init: emits only the event wiring produced by the content "init" rule, to be
		// placed inside the host's init code.
		rules.add(rule()
				.condition(allTypes("definition", "embedded", "init"))
				.output(placeholder("content", "init"))
				);
		// Embedded refresh: emits only the data-loading steps from the content "refresh" rule.
		rules.add(rule()
				.condition(allTypes("definition", "embedded", "refresh"))
				.output(placeholder("content", "refresh"))
				);
		// Matches embedded focus requests and outputs nothing, so the host gets an empty fragment
		// rather than falling through to the full-class rule below.
		rules.add(rule()
				.condition(allTypes("definition", "embedded", "focus"))
				);
		// Same empty-output pattern for the dirty trigger: an embedded collection contributes no
		// dirty-tracking code.
		rules.add(rule()
				.condition(allTypes("definition", "embedded", "dirty"))
				);
		// Empty output for the reset trigger on embedded definitions, again keeping the general
		// definition rule from answering.
		rules.add(rule()
				.condition(allTypes("definition", "embedded", "reset"))
				);
		// Generates the complete display class. The package is the "package" slot plus the
		// lower-cased boxName plus ".box.ui.displays.templates". For package "org.acme", boxName
		// "Shop" and name "orders", this yields "package org.acme.shop.box.ui.displays.templates;"
		// and "public class OrdersTemplate extends AbstractOrdersTemplate<ShopBox>". The class
		// stores room, section, location and entity state, and setting a new entity clears
		// validateResult. Its listeners are kept in fields, and notifyDirty skips a null listener.
		// The content declarations and content bodies are inserted through expressions, so a
		// definition without content frames still renders a valid class shell.
		rules.add(rule()
				.condition(allTypes("definition"))
				.output(literal("package "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates;\n\nimport io.mitenix.alexandria.ui.Soul;\nimport io.mitenix.alexandria.ui.displays.Component;\nimport io.mitenix.alexandria.ui.displays.components.BlockConditional;\nimport io.mitenix.alexandria.ui.displays.components.Grid;\nimport io.mitenix.alexandria.ui.model.datasource.grid.GridColumn;\nimport io.mitenix.alexandria.ui.model.datasource.grid.GridItem;\nimport io.mitenix.alexandria.ui.displays.components.Layer;\nimport io.mitenix.alexandria.ui.displays.events.collection.SortColumnEvent;\nimport io.mitenix.alexandria.ui.displays.components.addressable.Addressed;\nimport io.mitenix.alexandria.ui.displays.UserMessage;\n\nimport io.mitenix.goros.egeasy.box.ProviderHelper;\nimport io.mitenix.goros.egeasy.box.ui.DisplayHelper;\nimport io.mitenix.goros.egeasy.box.ui.datasources.DatasourceHelper;\nimport io.mitenix.goros.egeasy.box.ui.datasources.EntitySetGridDatasource;\nimport io.mitenix.goros.egeasy.box.util.FileHelper;\nimport io.mitenix.goros.egeasy.box.util.StringUtil;\nimport io.mitenix.goros.egeasy.box.ui.model.EntitySetItem;\nimport io.mitenix.goros.egeasy.box.ui.model.Field;\nimport io.mitenix.goros.egeasy.box.ui.model.SetFilter;\nimport io.mitenix.goros.egeasy.box.ui.containers.EntitySetItemContainer;\nimport io.mitenix.goros.egeasy.driver.driversystem.server.model.BeginEditionOperationResult;\nimport io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult;\nimport io.mitenix.goros.egeasy.driver.driversystem.server.model.TGFieldError;\nimport io.mitenix.goros.egeasy.m3.definition.base.Definition;\nimport io.mitenix.goros.egeasy.m3.entity.TGIdentifier;\nimport io.mitenix.goros.egeasy.m3.entity.TGSessionInfo;\nimport io.mitenix.goros.egeasy.m3.entity.component.TGComponent;\nimport io.mitenix.goros.egeasy.m3.entity.component.TGForm;\nimport io.mitenix.goros.egeasy.m3.entity.resource.TGContainer;\nimport io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\n\nimport io.mitenix.goros.egeasy.m3.entity.room.TGRoom;\nimport io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;\nimport io.mitenix.goros.egeasy.m3.library.LibraryDocuments;\n\nimport "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box."))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box;\nimport "))
				.output(placeholder("package"))
				.output(literal("."))
				.output(placeholder("boxName", "lowerCase"))
				.output(literal(".box.ui.displays.templates.EntitiesTemplate;\n\nimport java.io.File;\nimport java.util.ArrayList;\nimport java.util.function.Consumer;\nimport java.util.function.Function;\nimport java.util.stream.Collectors;\nimport java.util.HashMap;\nimport java.util.Collections;\nimport java.util.List;\nimport java.util.Map;\n\npublic class "))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Template extends Abstract"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Template<"))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box> implements EntitySetItemContainer {\n    private TGRoom room;\n    private String roomName;\n    private String section;\n    private String location;\n    private EntitySetItem entity;\n    private boolean embedded = false;\n    private TGResource entityContainer;\n    private TGResource selectedResource;\n    private boolean selectedResourceReadonly = true;\n    private Consumer<Boolean> showListener;\n    private Consumer<Boolean> finishEditionListener;\n    private String backTitle;\n    private Function<String, String> backAddressResolver;\n    private Consumer<EntitySetItem> backListener;\n    private Consumer<EntitySetItem> removeListener;\n    private Consumer<Boolean> dirtyListener;\n    private String selectedView;\n    private boolean readonly = true;\n    private ValidateResult validateResult;\n    private String entityLayerAddress;\n    private String adviseMessage;\n    private BeginEditionOperationResult requestEditionResult;\n    "))
				.output(expression()
						.output(placeholder("content", "declaration")))
				.output(literal("\n    private TGIdentifier selectedDomain;\n\n    public "))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Template("))
				.output(placeholder("boxName", "firstUpperCase"))
				.output(literal("Box box) {\n        super(box);\n    }\n\n    @Override\n    public void room(TGRoom room, String roomName) {\n        this.room = room;\n        this.roomName = roomName;\n    }\n\n    @Override\n    public void section(String section) {\n        this.section = section;\n    }\n\n    @Override\n    public void location(String location) {\n        this.location = location;\n    }\n\n    @Override\n    public EntitySetItem entity() {\n        return entity;\n    }\n\n    @Override\n    public void entity(EntitySetItem entity) {\n        this.entity = entity;\n        validateResult = null;\n    }\n\n    @Override\n    public void embedded(boolean value) {\n        this.embedded = value;\n    }\n\n    @Override\n    public void readonly(boolean readonly) {\n        this.readonly = readonly;\n    }\n\n    @Override\n    public void selectView(String view) {\n        view(view);\n    }\n\n    @Override\n    public void view(String view) {\n        this.selectedView = view;\n    }\n\n    public void onShow(Consumer<Boolean> listener) {\n        this.showListener = listener;\n    }\n\n    @Override\n    public void backInfo(String title, Function<String, String> addressResolver, Consumer<EntitySetItem> listener) {\n        this.backTitle = title;\n        this.backAddressResolver = addressResolver;\n        this.backListener = listener;\n    }\n\n    @Override\n    public void onRemove(Consumer<EntitySetItem> listener) {\n        this.removeListener = listener;\n    }\n\n    @Override\n    public void onDirty(Consumer<Boolean> listener) {\n        this.dirtyListener = listener;\n    }\n\n    public boolean dirty() {\n        return false;\n    }\n\n    @Override\n    public void endEdition() {\n    }\n\n    @Override\n    public void openSaveDialog(Consumer<Boolean> consumer) {\n    }\n\n    private void notifyDirty(boolean value) {\n        if (dirtyListener != null) dirtyListener.accept(value);\n    }\n\n    "))
				.output(expression()
						.output(placeholder("content")))
				.output(literal("\n}")));
		// Init wiring for one collection. Generated names follow the pattern parent lower-cased
		// first letter plus name upper-cased first letter: parent "orders" and name "lines" give
		// "ordersLinesGrid". The search box stores its condition in the field from the declaration
		// rule and is bound to that grid. The add action reopens the entity's container and picks
		// the component whose DRC equals the frame's drc, then runs the "add" fragment, which can
		// read that entitySet local, and reloads the grid. One run handler is emitted per runName
		// value, and none when the slot is empty.
		rules.add(rule()
				.condition(all(allTypes("content"), trigger("init")))
				.output(literal("searchBox"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".onSearch(e -> "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Condition = e.condition());\n"
						+ "searchBox"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".bindTo("))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid);\n"
						+ "t"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".add"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".onExecute(e -> {\n"
						+ "    notifyUser(\"A\u00f1adiendo elemento\", UserMessage.Type.Loading);\n"
						+ "    TGResource container = box().provider(session()).openResource(entity.rrc(), entity.drc());\n"
						+ "    io.mitenix.goros.egeasy.m3.entity.component.TGEntitySet entitySet = (io.mitenix.goros.egeasy.m3.entity.component.TGEntitySet) container.getComponents().getAComponents()"
						+ ".stream().filter(c -> c.getDRC() == "))
				.output(placeholder("drc"))
				.output(literal(").findFirst().orElse(null);\n"
						+ "    "))
				.output(placeholder("add"))
				.output(literal("\n"
						+ "    notifyUser(\"Elemento a\u00f1adido\", UserMessage.Type.Success);\n"
						+ "    "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.reload();\n"
						+ "});"))
				.output(expression()
						.output(literal("\n"))
						.output(literal("t"))
						.output(placeholder("runName", "firstUpperCase"))
						.output(literal(".run"))
						.output(placeholder("runName", "firstUpperCase"))
						.output(literal(".onExecute(e -"))
						.output(literal(">"))
						.output(literal(" {"))
						.output(literal("\n"))
						.output(literal("    "))
						.output(placeholder("run"))
						.output(literal("\n"))
						.output(literal("});"))
						.output(literal("\n")))
				.output(literal("\n"
						+ "t"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".delete"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".onExecute(e -> {\n"
						+ "    final List<String> withFailureList = new java.util.ArrayList<>();\n"
						+ "    java.util.List<EntitySetItem> selection = e.selection();\n"
						+ "    notifyUser(\"Eliminando elementos seleccionados...\", UserMessage.Type.Loading);\n"
						+ "    selection.forEach(ent -> {\n"
						+ "        io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult result = box().provider(session()).deleteResource(ent.rrc(), ent.drc());\n"
						+ "        if (!result.success()) withFailureList.add(ent.rrc() + \" - \" + ent.name() + \" (\" + result.getMessage() + \")\");\n"
						+ "    });\n"
						+ "    String message = !withFailureList.isEmpty() ? String.join(\", \", withFailureList) : \"\";\n"
						+ "    if (!message.isEmpty()) notifyUser(\"Los siguientes elementos no pudieron eliminarse: \" + message, UserMessage.Type.Error);\n"
						+ "    else notifyUser(\"Elementos eliminados\", UserMessage.Type.Success);\n"
						+ "    refresh"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Block();\n"
						+ "});\n"
						+ "t"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".refresh"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".onExecute(e -> "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.reload());\n"))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.onSelect(e -> {\n"
						+ "    exportWizard"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".mode(e.selection().isEmpty() ? ExportWizard.Mode.Set : ExportWizard.Mode.File);\n"
						+ "    "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Count.visible(e.selection().isEmpty());\n"
						+ "    "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("SelectionCount.visible(!e.selection().isEmpty());\n"
						+ "    "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("RemoveSelection.visible(!e.selection().isEmpty());\n"
						+ "    "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("SelectionCount.value(DisplayHelper.countMessage(e.selection().size(), \"elemento seleccionado\", \"elementos seleccionados\"));\n"
						+ "});\n"))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("RemoveSelection.onExecute(e -> "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.selection(Collections.emptyList()));\n"))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.onSortColumn(event -> {\n"
						+ "    GridColumn<EntitySetItem> column = event.column();\n"
						+ "    SortColumnEvent.Mode mode = event.mode();\n"
						+ "    "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.sortings(mode != SortColumnEvent.Mode.None ? List.of(column.label() + \"=\" + (mode == SortColumnEvent.Mode.Ascendant ? \"A\" : \"D\")) : Collections.emptyList());\n"
						+ "});\n"))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.onClickCell(e -> {\n"
						+ "    EntitySetItem item = e.item();\n"
						+ "    if (item == null || !item.hasReference()) return;\n"
						+ "    selectedResourceReadonly = !box().provider(session()).isEditingResource(item.rrc());\n"
						+ "    ensureOpen(item);\n"
						+ "});\n"))
				.output(placeholder("set", "columnFormatter"))
				.output(literal("\n"))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.itemResolver(new Grid.ItemResolver<>() {\n"
						+ "    @Override\n"
						+ "    public GridItem build(EntitySetItem entity) {\n"
						+ "        GridItem result = new GridItem();\n"
						+ "        result.selectable(entity.hasReference());\n"
						+ "        "))
				.output(placeholder("set", "itemResolver"))
				.output(literal("\n"
						+ "        return result;\n"
						+ "    }\n"
						+ "\n"
						+ "    @Override\n"
						+ "    public String address(GridColumn<EntitySetItem> column, EntitySetItem entity) {\n"
						+ "        if (column.type() != GridColumn.Type.Link) return null;\n"
						+ "        if (!entity.hasReference()) return null;\n"
						+ "        if (column.address() == null) return null;\n"
						+ "        "))
				.output(placeholder("address"))
				.output(literal("\n"
						+ "    }\n"
						+ "});\n"))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.onRefreshItemCount(e -> "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Count.value(DisplayHelper.countMessage(e.count(), \"elemento\", \"elementos\")));\n"
						+ "exportWizard"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".onExportFile(mode -> box().provider(session()).exportResourceFiles(DisplayHelper.entitiesIdentifiersOf("))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.selectedItems()).toArray(new TGIdentifier[0])));\n"
						+ "exportWizard"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".onExportSet(mode -> ((EntitySetGridDatasource)"))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.source()).export(mode, "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.visibleColumns().stream().map(io.mitenix.alexandria.ui.model.datasource.grid.GridColumn::label).filter(c -> !c.isEmpty()).collect(java.util.stream.Collectors.toList())));\n"
						+ "filterListEditor"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".onAdd(filter -> {\n"
						+ "    "
						+ "TGResource container = box().provider(session()).openResource(entity.rrc(), entity.drc());\n"
						+ "    io.mitenix.goros.egeasy.m3.entity.component.TGEntitySet entitySet = (io.mitenix.goros.egeasy.m3.entity.component.TGEntitySet) container.getComponents().getAComponents().stream().filter(c -> c.getDRC() == "))
				.output(placeholder("drc"))
				.output(literal(").findFirst().orElse(null);\n"
						+ "    "
						+ "box().provider(session()).saveFilter(container.getERC(), entitySet.getDRC(), filter.title(), filter.expression());\n"
						+ "});\n"
						+ "filterListEditor"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".onRemove(filter -> {\n"
						+ "    "
						+ "TGResource container = box().provider(session()).openResource(entity.rrc(), entity.drc());\n"
						+ "    io.mitenix.goros.egeasy.m3.entity.component.TGEntitySet entitySet = (io.mitenix.goros.egeasy.m3.entity.component.TGEntitySet) container.getComponents().getAComponents().stream().filter(c -> c.getDRC() == "))
				.output(placeholder("drc"))
				.output(literal(").findFirst().orElse(null);\n"
						+ "    "
						+ "box().provider(session()).removeFilter(container.getERC(), entitySet.getDRC(), filter.title());\n"
						+ "});\n"
						+ "filterListEditor"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".onFilter(filter -> {\n"
						+ "    "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.<io.mitenix.goros.egeasy.box.ui.datasources.EntitySetGridDatasource>source().filter(filter != null ? filter.expression() : null);\n"
						+ "    "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.reload();\n"
						+ "});")));
		// Declares the per-collection search condition field. The init search handler writes it,
		// and refresh re-applies it, so the last search survives a data reload.
		rules.add(rule()
				.condition(all(allTypes("content"), trigger("declaration")))
				.output(literal("private String "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Condition = null;"))
				);
		// Refresh code, emitted in an order the later lines depend on. It opens the container and
		// finds the entity set by drc, shows the refresh, add and delete actions, and builds a new
		// EntitySetGridDatasource. The currently selected filter expression is applied to that
		// datasource before it becomes the grid source, with null when no filter is selected. The
		// selection is cleared, and the stored search is re-run only when it is non-null and
		// non-empty. The item count is read only after the new source is attached. Finally the
		// filter editor gets the columns and saved filters, and the export wizard is reset to Set
		// mode with a filename made of entity label, lower-cased frame label and download date.
		rules.add(rule()
				.condition(all(allTypes("content"), trigger("refresh")))
				.output(literal("TGResource container = box().provider(session()).openResource(entity.rrc(), entity.drc());\n"
						+ "io.mitenix.goros.egeasy.m3.entity.component.TGEntitySet entitySet = (io.mitenix.goros.egeasy.m3.entity.component.TGEntitySet) container.getComponents().getAComponents().stream().filter(c -> c.getDRC() == "))
				.output(placeholder("drc"))
				.output(literal(").findFirst().orElse(null);\n"
						+ "t"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".refresh"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".visible(true);//readonly\n"
						+ "t"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".add"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".visible(true);//readonly\n"
						+ "t"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".delete"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".visible(true);//!readonly\n"
						+ "io.mitenix.goros.egeasy.box.ui.datasources.EntitySetGridDatasource "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Source = new io.mitenix.goros.egeasy.box.ui.datasources.EntitySetGridDatasource(box().provider(session()), session(), container, entitySet);\n"))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Source.filter(filterListEditor"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".selected() != null ? filterListEditor"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".selected().expression() : null);\n"))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.source("))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Source);\n"))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.selection(java.util.Collections.emptyList());\n"
						+ "if ("))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Condition != null && !"))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Condition.isEmpty()) searchBox"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".search("))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Condition);\n"
						+ "//"))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.allowMultiSelection(true); //!readonly\n"))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Count.value(DisplayHelper.countMessage("))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.itemCount(), \"elemento\", \"elementos\"));\n"
						+ "filterListEditor"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".entityColumns("))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.columns());\n"))
				.output(literal("filterListEditor"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".filters(DatasourceHelper.filters(box().provider(session()), container, entitySet));\n"))
				.output(literal("filterListEditor"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".refresh();\n"))
				.output(literal("exportWizard"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".mode(ExportWizard.Mode.Set);\n"))
				.output(literal("exportWizard"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".filename(entity.label() + \" "))
				.output(placeholder("label", "lowerCase"))
				.output(literal(" \" + DisplayHelper.downloadDate());\n"))
				.output(literal("exportWizard"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".entity(entitySet);\n"))
				.output(literal("exportWizard"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(".refresh();"))
				);
		// A column set fans out to one formatter fragment per column frame, joined with newlines.
		// Most columns produce an empty string there.
		rules.add(rule()
				.condition(all(allTypes("set"), trigger("columnformatter")))
				.output(placeholder("column", "columnFormatter")
						.multiple("\n"))
				);
		// Date columns get a date-time formatter on the grid column named by the lower-cased-first
		// column name. The grid variable here is built from parent and location rather than parent
		// and name, so those slots must match the grid's real name.
		rules.add(rule()
				.condition(all(allTypes("column", "date"), trigger("columnformatter")))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("location", "firstUpperCase"))
				.output(literal("Grid.column(\""))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("\").formatter(io.mitenix.goros.egeasy.box.ui.utils.Formatters.gridColumnDateTimeFormatter());"))
				);
		// Non-date columns match here and emit nothing, which keeps the formatter list to date
		// columns only.
		rules.add(rule()
				.condition(all(allTypes("column"), trigger("columnformatter")))
				);
		// Builds the body of the generated item resolver: one result.add line per column, in the
		// column frames' order, which must match the grid's column order.
		rules.add(rule()
				.condition(all(allTypes("set"), trigger("itemresolver")))
				.output(placeholder("column", "itemResolver")
						.multiple("\n"))
				);
		// Link columns read the value as a string and substitute a fixed fallback text when it is
		// null, so a link cell never shows an empty label.
		rules.add(rule()
				.condition(all(allTypes("column", "link"), trigger("itemresolver")))
				.output(literal("result.add(entity.value(\""))
				.output(placeholder("label"))
				.output(literal("\").asString() != null ? entity.value(\""))
				.output(placeholder("label"))
				.output(literal("\").asString() : \"Sin nombre\");"))
				);
		// Other columns pick the conversion method from the columnType rules. A "currency" column
		// labelled "Total" produces result.add(entity.value("Total").asCurrency());.
		rules.add(rule()
				.condition(all(allTypes("column"), trigger("itemresolver")))
				.output(literal("result.add(entity.value(\""))
				.output(placeholder("label"))
				.output(literal("\")."))
				.output(placeholder("columnType"))
				.output(literal("());"))
				);
		// A date column type converts with asInstant, which pairs with the date formatter
		// installed by the column-formatter rules.
		rules.add(rule()
				.condition(allTypes("columnType", "date"))
				.output(literal("asInstant"))
				);
		// A currency column type converts with asCurrency.
		rules.add(rule()
				.condition(allTypes("columnType", "currency"))
				.output(literal("asCurrency"))
				);
		// Fallback for every other column type: values are rendered as strings.
		rules.add(rule()
				.condition(allTypes("columnType"))
				.output(literal("asString"))
				);
		// Add action with several creatable kinds. The chosen option is read once, and each add
		// option compares it against its own label and creates the matching resource. The created
		// resource is then marked editable and opened. Each option's branch returns from the
		// lambda if the entity set was not found.
		rules.add(rule()
				.condition(allTypes("add", "multiple"))
				.output(literal("String option = e.option();\n"))
				.output(placeholder("addOption", "multiple")
						.multiple("\n"))
				.output(literal("\n"
						+ "selectedResourceReadonly = false;\n"
						+ "open(selectedResource);"))
				);
		// Add action with a single kind: the add option renders without the multiple trigger, so
		// it creates the resource unconditionally before it is opened for editing.
		rules.add(rule()
				.condition(allTypes("add"))
				.output(placeholder("addOption")
						.multiple("\n"))
				.output(literal("\n"
						+ "selectedResourceReadonly = false;\n"
						+ "open(selectedResource);"))
				);
		// Option branch for the multi-kind add. It matches the option text built from the add
		// prefix and the label, and it creates the resource with this frame's drc inside the
		// entity set.
		rules.add(rule()
				.condition(all(allTypes("addOption"), trigger("multiple")))
				.output(literal("if (option.equals(\"A\u00f1adir "))
				.output(placeholder("label"))
				.output(literal("\")) {\n"
						+ "    if (entitySet == null) return;\n"
						+ "    selectedResource = box().provider(session()).createResource("))
				.output(placeholder("drc"))
				.output(literal(", entitySet.getIdentifier());\n"
						+ "}"))
				);
		// Single-kind creation; the early return keeps createResource from being called with the
		// identifier of a missing entity set.
		rules.add(rule()
				.condition(allTypes("addOption"))
				.output(literal("if (entitySet == null) return;\n"
						+ "selectedResource = box().provider(session()).createResource("))
				.output(placeholder("drc"))
				.output(literal(", entitySet.getIdentifier());"))
				);
		// Run action with several operations. drc starts at -1 as a "no match" marker, and each
		// run option overwrites it when its label equals the chosen option. If no label matched,
		// the user gets an error notice and no process starts. Otherwise the process is added to
		// the room template under the option text, and the grid reloads when the process
		// completes.
		rules.add(rule()
				.condition(allTypes("run", "multiple"))
				.output(literal("String option = e.option();\n"
						+ "int drc = -1;\n"))
				.output(placeholder("runOption", "multiple")
						.multiple("\n"))
				.output(literal("\n"
						+ "if (drc == -1) {\n"
						+ "    notifyUser(\"No se ha podido ejecutar la operaci\u00f3n\", UserMessage.Type.Error);\n"
						+ "    return;\n"
						+ "}\n"
						+ "((RoomTemplate)soul().get(DisplayHelper.RoomTemplate)).addProcess(option, drc, entity.rrc(), e1 -> "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid.reload());"))
				);
		// Run action with a single operation: each run option is emitted directly, with no option
		// lookup.
		rules.add(rule()
				.condition(allTypes("run"))
				.output(placeholder("runOption")
						.multiple("\n"))
				);
		// Matching line for the multi-operation run: it maps one option label to its drc, for
		// example label "Export" and drc 12 give if (option.equals("Export")) drc = 12;.
		rules.add(rule()
				.condition(all(allTypes("runOption"), trigger("multiple")))
				.output(literal("if (option.equals(\""))
				.output(placeholder("label"))
				.output(literal("\")) drc = "))
				.output(placeholder("drc"))
				.output(literal(";"))
				);
		// Starts one process directly. Unlike the other grid references, the reload target is
		// built from parent and definitionName, so that slot must name the grid's owning
		// definition.
		rules.add(rule()
				.condition(allTypes("runOption"))
				.output(literal("((RoomTemplate)soul().get(DisplayHelper.RoomTemplate)).addProcess(\""))
				.output(placeholder("label"))
				.output(literal("\", "))
				.output(placeholder("drc"))
				.output(literal(", entity.rrc(), e1 -> "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("definitionName", "firstUpperCase"))
				.output(literal("Grid.reload());"))
				);
		// Full link address: it substitutes the :name, :section, :location, :drc and :rrc tokens
		// in the column's address and fixes :view to "default". Text values are encoded, and
		// section and location are lower-cased first. With address "/r/:name/:rrc", room "Sales"
		// and rrc 42, the result is basePath + "/r/" + encoded "Sales" + "/42".
		rules.add(rule()
				.condition(allTypes("address", "full"))
				.output(literal("return session().browser().basePath() + column.address()"
						+ ".replace(\":name\", StringUtil.encode(roomName))"
						+ ".replace(\":section\", StringUtil.encode(section.label().toLowerCase()))"
						+ ".replace(\":location\", StringUtil.encode(locationName.toLowerCase()))"
						+ ".replace(\":drc\", String.valueOf(entity.drc()))"
						+ ".replace(\":rrc\", String.valueOf(entity.rrc()))"
						+ ".replace(\":view\", \"default\");"))
				);
		// Short link address: only the :drc and :rrc tokens are replaced; any other token in the
		// column address stays literal.
		rules.add(rule()
				.condition(allTypes("address"))
				.output(literal("return session().browser().basePath() + column.address()"
						+ ".replace(\":drc\", String.valueOf(entity.drc()))"
						+ ".replace(\":rrc\", String.valueOf(entity.rrc()));"))
				);
		// The caller receives the mutable list built above; nothing here caches it.
		return rules;
	}

	/**
	 * Creates a new Engine for each call, so no engine state carries over between renders.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Same as render(Object), with the given formatters registered on the engine before rendering
	 * so placeholders can refer to them by name.
	 */
	public String render(Object object, Map<String, Formatter> formatters) {
		return new Engine(this).addAll(formatters).render(object);
	}
}
