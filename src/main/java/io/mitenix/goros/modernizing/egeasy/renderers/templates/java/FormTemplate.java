/*
 * Builds the rule set that an itrules Engine uses to turn a tree of typed frames describing a form
 * into Java source text for display classes. Frames of type "definition" become whole class files
 * in one of three shapes: an editable table, a task form or a general form. "content", "section",
 * "show", "help" and "firstField" frames become fragments spliced into those classes through
 * placeholders that carry a trigger such as declaration, init, refresh or focus. Rules with
 * narrower conditions are added ahead of broader ones that would also accept the same frame. Both
 * render methods wrap this template in a new Engine and return the generated text.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.java;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.Formatter;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static io.mitenix.itrules.template.condition.predicates.Predicates.*;
import static io.mitenix.itrules.template.outputs.Outputs.*;

/**
 * Holds no state of its own. Every piece of generated text comes from the rules returned by
 * ruleSet(), with placeholder values taken from the frame being rendered and shaped by formatters
 * such as lowerCase, firstUpperCase or firstLowerCase.
 */
public class FormTemplate extends Template {

	/**
	 * Order carries meaning here. A frame of types definition and table also satisfies
	 * allTypes("definition"), and a section content frame also satisfies the general content
	 * rules, so each specific rule sits before the general rule it refines.
	 */
	@Override
	public List<Rule> ruleSet() {
		// The list is rebuilt on each call, so the engine always sees the rules in the order they
		// are added below.
		List<Rule> rules = new ArrayList<>();
		// An embedded definition yields no class of its own: it renders only its content frames
		// with the declaration trigger, with no package, imports or class wrapper. The frame's
		// extra type, here declaration, selects which piece is produced, and the six rules below
		// follow the same pattern.
		rules.add(rule().condition(allTypes("definition", "embedded", "declaration"))
			.output(placeholder("content", "declaration")));
		// Embedded definition marked init: emits the content init fragment, which for a general
		// content frame wires ExpandAll and CollapseAll before the field init code.
		rules.add(rule().condition(allTypes("definition", "embedded", "init"))
			.output(placeholder("content", "init")));
		// Marked refresh: emits the refresh fragment, which rebuilds the datasource and updater,
		// from the loaded container for a general content frame or from the stored task for a task
		// form.
		rules.add(rule().condition(allTypes("definition", "embedded", "refresh"))
			.output(placeholder("content", "refresh")));
		// Marked refreshComponent: emits only the per-field refreshComponent code collected from
		// the content frames.
		rules.add(rule().condition(allTypes("definition", "embedded", "refreshComponent"))
			.output(placeholder("content", "refreshComponent")));
		// Marked dirty: emits the fields' dirty fragments joined by newlines, with no datasource
		// check added at this level.
		rules.add(rule().condition(allTypes("definition", "embedded", "dirty"))
			.output(placeholder("content", "dirty")));
		// Marked reset: emits the fields' reset fragments, one per line.
		rules.add(rule().condition(allTypes("definition", "embedded", "reset"))
			.output(placeholder("content", "reset")));
		// Marked focus: emits the focus fragments, which for a section open its block and may
		// return early when the error's drc is the section's own.
		rules.add(rule().condition(allTypes("definition", "embedded", "focus"))
			.output(placeholder("content", "focus")));
		// Emits a complete editable table class named from parent and name; for example, "order"
		// and "lines" give OrderLinesTemplate extending AbstractOrderLinesTemplate. mock and
		// sourceType are joined as a prefix, so "X" and "Y" give XYTableDatasource. In the
		// generated class, form(...) must run before readonly(...), refresh(), dirty(), reset(),
		// suggest or add, since each dereferences source. onChange(...) must come before the
		// source reports dirty, and refreshSelected needs a row picked by open or add. add()
		// indexes the new row by the current item count, so with 3 rows it gets index 3.
		rules.add(rule().condition(allTypes("definition", "table"))
			.output(literal("package "))
			.output(placeholder("package"))
			.output(literal("."))
			.output(placeholder("boxName", "lowerCase"))
			.output(literal(".box.ui.displays.templates;\n" +
					"\n" +
					"import io.mitenix.alexandria.ui.displays.components.Layer;\n" +
					"import io.mitenix.alexandria.ui.displays.components.editable.Editable;\n" +
					"import io.mitenix.alexandria.ui.displays.events.AddCollectionItemEvent;\n" +
					"import io.mitenix.alexandria.ui.displays.events.ChangeEvent;\n" +
					"import io.mitenix.alexandria.ui.displays.events.ChangeListener;\n" +
					"import io.mitenix.alexandria.ui.displays.events.ReadonlyListener;\n" +
					"import io.mitenix.alexandria.ui.displays.notifiers.TemplateNotifier;\n" +
					"\n" +
					"import io.mitenix.goros.egeasy.box.ui.DisplayHelper;\n" +
					"import io.mitenix.goros.egeasy.box.util.FileHelper;\n" +
					"import io.mitenix.goros.egeasy.box.ui."))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("FormUpdater;\n" +
					"import io.mitenix.goros.egeasy.box.ui.datasources."))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("TableDatasource;\n" +
					"import io.mitenix.goros.egeasy.box.ui.model.EntitySetItem;\n" +
					"import io.mitenix.goros.egeasy.box.ui.model.Field;\n" +
					"import io.mitenix.goros.egeasy.box.ui.model.TableRow;\n" +
					"import io.mitenix.goros.egeasy.box.ui.model.Signature;\n" +
					"import io.mitenix.goros.egeasy.driver.driversystem.server.model.TGFieldError;\n" +
					"import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\n" +
					"import io.mitenix.goros.egeasy.m3.entity.component.TGForm;\n" +
					"import io.mitenix.goros.egeasy.m3.entity.field.TGFieldTable;\n" +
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
			.output(literal(".box.ui.displays.rows."))
			.output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("TableRow;\n" +
					"\n" +
					"import java.io.File;\n" +
					"import java.util.stream.Collectors;\n" +
					"import java.util.HashMap;\n" +
					"import java.util.Map;\n" +
					"\n" +
					"public class "))
			.output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Template extends Abstract"))
			.output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Template<"))
			.output(placeholder("boxName", "firstUpperCase"))
			.output(literal("Box> implements Editable<TemplateNotifier, "))
			.output(placeholder("boxName", "firstUpperCase"))
			.output(literal("Box> {\n" +
					"    private TGResource entity;\n" +
					"    private "))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("TableDatasource source;\n" +
					"    private "))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("FormUpdater formUpdater;\n" +
					"    private ChangeListener changeListener;\n" +
					"    private TableRow selectedRow;\n" +
					"    private boolean readonly = true;\n" +
					"\n" +
					"    public "))
			.output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Template("))
			.output(placeholder("boxName", "firstUpperCase"))
			.output(literal("Box box) {\n" +
					"        super(box);\n" +
					"    }\n" +
					"\n" +
					"    public "))
			.output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Template form(TGResource container, TGForm form) {\n" +
					"        TGFieldTable table = form != null ? DisplayHelper.findTable(form, "))
			.output(placeholder("drc"))
			.output(literal(") : null;\n" +
					"        entity = container;\n" +
					"        source = new "))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("TableDatasource(box().provider(session()), session(), container, form, !readonly, table);\n" +
					"        source.onDirty(e -> changeListener.accept(new ChangeEvent(this, e)));\n" +
					"        formUpdater = new "))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("FormUpdater(source.formDatasource(), session());\n" +
					"        formUpdater.onUpdateValue(this::refreshSelected);\n" +
					"        "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Table.source(source);\n" +
					"        return this;\n" +
					"    }\n" +
					"\n" +
					"    @Override\n" +
					"    public boolean readonly() {\n" +
					"        return readonly;\n" +
					"    }\n" +
					"\n" +
					"    @Override\n" +
					"    public "))
			.output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Template onChange(ChangeListener listener) {\n" +
					"        this.changeListener = listener;\n" +
					"        return this;\n" +
					"    }\n" +
					"\n" +
					"    @Override\n" +
					"    public "))
			.output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Template onReadonly(ReadonlyListener listener) {\n" +
					"        return this;\n" +
					"    }\n" +
					"\n" +
					"    @Override\n" +
					"    public void reload() {\n" +
					"    }\n" +
					"\n" +
					"    @Override\n" +
					"    public "))
			.output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Template focus() {\n" +
					"        return this;\n" +
					"    }\n" +
					"\n" +
					"    @Override\n" +
					"    public "))
			.output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Template readonly(boolean readonly) {\n" +
					"        this.readonly = readonly;\n" +
					"        refresh();\n" +
					"        return this;\n" +
					"    }\n" +
					"\n" +
					"    public void focus(TGFieldError error) {\n" +
					"        int drc = error.getDrc();\n" +
					"        "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Table.select(error.getRowIndex());\n" +
					"        "))
			.output(placeholder("field", "focus").multiple("\n"))
			.output(literal("\n" +
					"    }\n" +
					"\n" +
					"    public boolean accepts(int drc) {\n" +
					"        "))
			.output(placeholder("field", "accepts").multiple("\n"))
			.output(literal("\n" +
					"        return false;\n" +
					"    }\n" +
					"\n" +
					"    public boolean dirty() {\n" +
					"        return source.dirty();\n" +
					"    }\n" +
					"\n" +
					"    public void reset() {\n" +
					"        source.reset();\n" +
					"    }\n" +
					"\n" +
					"    @Override\n" +
					"    public void init() {\n" +
					"        super.init();\n" +
					"        initToolbar();\n" +
					"        initSource();\n" +
					"        initFields();\n" +
					"        dialog.onShow(e -> refreshOptions());\n" +
					"        suggest.onExecute(e -> suggest());\n" +
					"    }\n" +
					"\n" +
					"    private void suggest() {\n" +
					"        source.suggest("))
			.output(placeholder("drc"))
			.output(literal(", -1);\n" +
					"        refresh();\n" +
					"    }\n" +
					"\n" +
					"    private void initToolbar() {\n" +
					"        add.onExecute(e -> add());\n" +
					"        close.onExecute(e -> close());\n" +
					"    }\n" +
					"\n" +
					"    private void initFields() {\n" +
					"        "))
			.output(placeholder("field", "init").multiple("\n"))
			.output(literal("\n" +
					"    }\n" +
					"\n" +
					"    private void refreshOptions() {\n" +
					"        "))
			.output(placeholder("field", "refreshOptions").multiple("\n"))
			.output(literal("\n" +
					"    }\n" +
					"\n" +
					"    @Override\n" +
					"    public void refresh() {\n" +
					"        super.refresh();\n" +
					"        suggest.readonly(readonly);\n" +
					"        add.readonly(readonly);\n" +
					"        close.readonly(readonly);\n" +
					"        source.setReadonly(readonly);\n" +
					"        "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Table.reload();\n" +
					"        if (readonly) hideDialog();\n" +
					"    }\n" +
					"\n" +
					"    private void initSource() {\n" +
					"        "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Table.source(source);\n" +
					"        "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Table.onAddItem(this::refreshTableRow);\n" +
					"        "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Table.onSelect(this::open);\n" +
					"    }\n" +
					"\n" +
					"    private void open(io.mitenix.alexandria.ui.displays.events.SelectionEvent event) {\n" +
					"        if (readonly) return;\n" +
					"        java.util.List<TableRow> selection = event.selection();\n" +
					"        if (selection.isEmpty()) {\n" +
					"            hideDialog();\n" +
					"            return;\n" +
					"        }\n" +
					"        selectedRow = selection.get(0);\n" +
					"        refreshDialog();\n" +
					"        showDialog();\n" +
					"    }\n" +
					"\n" +
					"    private void refreshDialog() {\n" +
					"        "))
			.output(placeholder("field", "refreshDialog").multiple("\n"))
			.output(literal("\n" +
					"    }\n" +
					"\n" +
					"    private void refreshTableRow(AddCollectionItemEvent event) {\n" +
					"        TableRow item = event.item();\n" +
					"        "))
			.output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("TableRow row = event.component();\n" +
					"        "))
			.output(placeholder("field", "refreshTableRow").multiple("\n"))
			.output(literal("\n" +
					"        row."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("OperationsView.remove.visible(!readonly);\n" +
					"        row."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("OperationsView.remove.onExecute(e -> remove(item));\n" +
					"    }\n" +
					"\n" +
					"    private void fillLayer(EntitySetItem item, io.mitenix.alexandria.ui.displays.components.Layer<?, ?> layer) {\n" +
					"        RoomTemplate template = new RoomTemplate(box());\n" +
					"        layer.title(item.label());\n" +
					"        layer.onBeforeClose(e1 -> template.checkDirty(e2 -> layer.close()));\n" +
					"        layer.template(template);\n" +
					"    }\n" +
					"\n" +
					"    private void add() {\n" +
					"        selectedRow = new TableRow(source.itemCount(null, java.util.Collections.emptyList()));\n" +
					"        source.add(selectedRow);\n" +
					"        "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Table.reload();\n" +
					"        refreshDialog();\n" +
					"        showDialog();\n" +
					"        "))
			.output(expression().output(placeholder("firstField")))
			.output(literal("\n" +
					"    }\n" +
					"\n" +
					"    private void close() {\n" +
					"        "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Table.reload();\n" +
					"        hideDialog();\n" +
					"    }\n" +
					"\n" +
					"    private void remove(TableRow row) {\n" +
					"        source.remove(row);\n" +
					"        "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Table.reload();\n" +
					"        hideDialog();\n" +
					"    }\n" +
					"\n" +
					"    private void showDialog() {\n" +
					"        dialog.show();\n" +
					"        //add.hide();\n" +
					"    }\n" +
					"\n" +
					"    private void hideDialog() {\n" +
					"        dialog.hide();\n" +
					"        //add.show();\n" +
					"    }\n" +
					"\n" +
					"    private void refreshSelected(int drc, Object value) {\n" +
					"        selectedRow.set(drc, value);\n" +
					"        "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Table.refresh(selectedRow.rowIndex(), selectedRow);\n" +
					"    }\n" +
					"\n" +
					"}")));
		// Task form. The generated class keeps its datasource and updater as fields that are
		// created only when the "refresh" content runs. Until then they are null, which is why
		// refresh(), forceSave() and reset() test "<name>Source" for null. The generated dirty()
		// always returns true, so callers asking whether to save will always be told yes. In
		// saveSuccessfully(), a result counts as saved only when it succeeded and carries an
		// empty validation message.
		rules.add(rule().condition(allTypes("definition", "taskForm"))
			.output(literal("package "))
			.output(placeholder("package"))
			.output(literal("."))
			.output(placeholder("boxName", "lowerCase"))
			.output(literal(".box.ui.displays.templates;\n" +
					"\n" +
					"import io.mitenix.alexandria.ui.displays.UserMessage;\n" +
					"import io.mitenix.goros.egeasy.box.ui.model.Field;\n" +
					"import io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult;\n" +
					"import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;\n" +
					"import io.mitenix.goros.egeasy.m3.entity.task.TGTask;\n" +
					"import "))
			.output(placeholder("package"))
			.output(literal("."))
			.output(placeholder("boxName", "lowerCase"))
			.output(literal(".box."))
			.output(placeholder("boxName", "firstUpperCase"))
			.output(literal("Box;\n" +
					"\n" +
					"import java.util.function.Consumer;\n" +
					"\n" +
					"public class "))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Template extends Abstract"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Template<"))
			.output(placeholder("boxName", "firstUpperCase"))
			.output(literal("Box> {\n" +
					"    private TGTask task;\n" +
					"    private boolean readonly;\n" +
					"    "))
			.output(expression().output(placeholder("content", "declaration")))
			.output(literal("\n" +
					"\n" +
					"    public "))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Template("))
			.output(placeholder("boxName", "firstUpperCase"))
			.output(literal("Box box) {\n" +
					"        super(box);\n" +
					"    }\n" +
					"\n" +
					"    public void entity(TGResource task) {\n" +
					"        this.task = (TGTask) task;\n" +
					"    }\n" +
					"\n" +
					"    public void readonly(boolean value) {\n" +
					"        this.readonly = value;\n" +
					"    }\n" +
					"\n" +
					"    public void selectView(String view) {\n" +
					"    }\n" +
					"\n" +
					"    public boolean dirty() {\n" +
					"        return true;\n" +
					"    }\n" +
					"\n" +
					"    public void endEdition() {\n" +
					"    }\n" +
					"\n" +
					"    public void openSaveDialog(Consumer<Boolean> consumer) {\n" +
					"    }\n" +
					"\n" +
					"    @Override\n" +
					"    public void init() {\n" +
					"        super.init();\n" +
					"        "))
			.output(placeholder("content", "init").multiple("\n"))
			.output(literal("\n" +
					"    }\n" +
					"\n" +
					"    @Override\n" +
					"    public void refresh() {\n" +
					"        super.refresh();\n" +
					"        if ("))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source != null && "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source.dirty()) return;\n" +
					"        "))
			.output(placeholder("content", "refresh").multiple("\n"))
			.output(literal("\n" +
					"    }\n" +
					"\n" +
					"    public boolean saveSuccessfully() {\n" +
					"        ValidateResult result = save();\n" +
					"        return result.success() && result.getValidateError().getMessage().isEmpty();\n" +
					"    }\n" +
					"\n" +
					"    public io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult silentSave() {\n" +
					"        return save(false);\n" +
					"    }\n" +
					"\n" +
					"    public io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult save() {\n" +
					"        return save(true);\n" +
					"    }\n" +
					"\n" +
					"    public io.mitenix.goros.egeasy.driver.driversystem.server.model.ValidateResult save(boolean showAdviseDialog) {\n" +
					"        notifyUser(\"Guardando...\", io.mitenix.alexandria.ui.displays.UserMessage.Type.Loading);\n" +
					"        ValidateResult result = ValidateResult.empty();\n" +
					"        result = "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source.save();\n" +
					"        if (!result.success()) {\n" +
					"            notifyUser(result.getMessage(), UserMessage.Type.Error);\n" +
					"            return result;\n" +
					"        }\n" +
					"        if (!result.getValidateError().getMessage().isEmpty()) {\n" +
					"            notifyUser(\"No se ha podido guardar\", UserMessage.Type.Warning);\n" +
					"            return result;\n" +
					"        }\n" +
					"        reset();\n" +
					"        notifyUser(\"Se ha guardado correctamente\", io.mitenix.alexandria.ui.displays.UserMessage.Type.Success);\n" +
					"        refresh();\n" +
					"        return result;\n" +
					"    }\n" +
					"\n" +
					"    public void forceSave() {\n" +
					"        notifyUser(\"Guardando...\", io.mitenix.alexandria.ui.displays.UserMessage.Type.Loading);\n" +
					"        if ("))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source != null) "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source.forceSave();\n" +
					"        reset();\n" +
					"        notifyUser(\"Se ha guardado correctamente\", io.mitenix.alexandria.ui.displays.UserMessage.Type.Success);\n" +
					"        refresh();\n" +
					"    }\n" +
					"\n" +
					"    public void showValidationErrors(ValidateResult result) {\n" +
					"    }\n" +
					"\n" +
					"    private void reset() {\n" +
					"        if ("))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source == null) return;\n" +
					"        "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source.reset();\n" +
					"    }\n" +
					"}")));
		// Fallback class shape for any definition frame the rules above did not take. The
		// generated class keeps what callers pass through room, section, location, entity,
		// embedded, readonly, view and the listener setters, for use by the content code spliced
		// at the end of the body, after notifyDirty. Setting a new entity clears validateResult,
		// so a result from the previous entity is not kept. dirty() answers false at this level.
		// Dirty changes reach the owner only through notifyDirty, which does nothing until onDirty
		// has registered a listener. Content declarations land among the fields, before
		// selectedDomain.
		rules.add(rule().condition(allTypes("definition"))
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
					"import io.mitenix.goros.egeasy.box.ui.datasources.EntitySetGridDatasource;\n" +
					"import io.mitenix.goros.egeasy.box.util.FileHelper;\n" +
					"import io.mitenix.goros.egeasy.box.util.StringUtil;\n" +
					"import io.mitenix.goros.egeasy.box.ui.model.EntitySetItem;\n" +
					"import io.mitenix.goros.egeasy.box.ui.model.Field;\n" +
					"import io.mitenix.goros.egeasy.box.ui.model.SetFilter;\n" +
					"import io.mitenix.goros.egeasy.box.ui.containers.EntitySetItemContainer;\n" +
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
			.output(literal("Box> implements EntitySetItemContainer {\n" +
					"    private TGRoom room;\n" +
					"    private String roomName;\n" +
					"    private String section;\n" +
					"    private String location;\n" +
					"    private EntitySetItem entity;\n" +
					"    private boolean embedded = false;\n" +
					"    private TGResource entityContainer;\n" +
					"    private TGResource selectedResource;\n" +
					"    private boolean selectedResourceReadonly = true;\n" +
					"    private Consumer<Boolean> showListener;\n" +
					"    private Consumer<Boolean> finishEditionListener;\n" +
					"    private String backTitle;\n" +
					"    private Function<String, String> backAddressResolver;\n" +
					"    private Consumer<EntitySetItem> backListener;\n" +
					"    private Consumer<EntitySetItem> removeListener;\n" +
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
					"    public EntitySetItem entity() {\n" +
					"        return entity;\n" +
					"    }\n" +
					"\n" +
					"    @Override\n" +
					"    public void entity(EntitySetItem entity) {\n" +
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
					"    public void backInfo(String title, Function<String, String> addressResolver, Consumer<EntitySetItem> listener) {\n" +
					"        this.backTitle = title;\n" +
					"        this.backAddressResolver = addressResolver;\n" +
					"        this.backListener = listener;\n" +
					"    }\n" +
					"\n" +
					"    @Override\n" +
					"    public void onRemove(Consumer<EntitySetItem> listener) {\n" +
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
					"}")));
		// Yields one statement such as orderHelp.visible(!readonly); for name "Order", so the help
		// shows only while the form is editable. The task form refresh fragment pulls it in
		// through its help placeholder, so it follows the readonly flag at each refresh that is
		// not cut short by a dirty source.
		rules.add(rule().condition(allTypes("help"))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Help.visible(!readonly);")));
		// A section declares only its fields. The datasource, updater and section list belong to
		// the enclosing content frame, which gets them from the general declaration rule further
		// down. This rule must stay above that one, which would otherwise also accept a section
		// frame.
		rules.add(rule().condition(all(allTypes("content", "section"), trigger("declaration")))
			.output(expression().output(placeholder("field", "declaration").multiple("\n"))));
		// A task form declares its datasource and updater but no list of sections. Its init
		// therefore emits no ExpandAll or CollapseAll wiring; see its "content" init rule below.
		rules.add(rule().condition(all(allTypes("content", "taskForm"), trigger("declaration")))
			.output(literal("private io.mitenix.goros.egeasy.box.ui.datasources."))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("FormDatasource "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source;\n" +
					"private io.mitenix.goros.egeasy.box.ui."))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("FormUpdater "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Updater;\n"))
			.output(expression().output(placeholder("field", "declaration").multiple("\n"))));
		// For name "Order" this declares orderSource, orderUpdater and orderSections, followed by
		// each field's declaration. Source and updater stay null until a refresh fragment creates
		// them. The list is final and filled in place: section init code adds each foldable block
		// to it, and the ExpandAll, CollapseAll and readonly toggles read it.
		rules.add(rule().condition(all(allTypes("content"), trigger("declaration")))
			.output(literal("private io.mitenix.goros.egeasy.box.ui.datasources."))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("FormDatasource "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source;\n" +
					"private io.mitenix.goros.egeasy.box.ui."))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("FormUpdater "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Updater;\n" +
					"private final List<BlockConditional<?, ?>> "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Sections = new ArrayList<>();\n"))
			.output(expression().output(placeholder("field", "declaration").multiple("\n"))));
		// Dirty for a content frame adds nothing of its own; it is the fields' dirty fragments,
		// one per line.
		rules.add(rule().condition(all(allTypes("content"), trigger("dirty")))
			.output(expression().output(placeholder("field", "dirty").multiple("\n"))));
		// Reset works like the dirty rule and has no section variant, so sections and plain
		// contents reset their fields the same way.
		rules.add(rule().condition(all(allTypes("content"), trigger("reset")))
			.output(expression().output(placeholder("field", "reset").multiple("\n"))));
		// The generated code reads a local named drc, so the fragment only compiles where one is
		// in scope, as in focus(TGFieldError). With parent "general" and drc 12, the block path is
		// generalBlock.generalFBlock.generalBody._12B.__12B._12BF. If drc is 12 or any field's drc
		// term, joined by " ||", holds, the block is shown when hidden. If drc is exactly 12, the
		// block itself takes focus and the method returns; otherwise the fields' focus code
		// follows. The " || " literal shares the expression with the field list, so it is emitted
		// together with that list.
		rules.add(rule().condition(all(allTypes("content", "section"), trigger("focus")))
			.output(literal("if ((drc == "))
			.output(placeholder("drc"))
			.output(expression()
				.output(literal(" || "))
				.output(placeholder("field", "drc").multiple(" ||"))
			)
			.output(literal(") && !"))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF.isVisible()) "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF.show();\n" +
					"if (drc == "))
			.output(placeholder("drc"))
			.output(literal(") { "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF.focus(); return; }\n"))
			.output(expression().output(placeholder("field", "focus").multiple("\n"))));
		// Non-section content has no block to open, so its focus fragment is just the fields'
		// focus code.
		rules.add(rule().condition(all(allTypes("content"), trigger("focus")))
			.output(expression().output(placeholder("field", "focus").multiple("\n"))));
		// For drc 12 and parent "general", this binds _12BFEM and _12BFEL to the block and makes
		// _12BFT flip the block's visibility. It runs field init when the block initialises and
		// field refresh each time the block is shown. Finally it adds the block to
		// generalSections, the list the content declaration creates as <name>Sections when parent
		// and that content's name agree.
		rules.add(rule().condition(all(allTypes("content", "section"), trigger("init")))
			.output(literal("_"))
			.output(placeholder("drc"))
			.output(literal("BFEM.bindTo("))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF);\n" +
					"_"))
			.output(placeholder("drc"))
			.output(literal("BFEL.bindTo("))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF);\n" +
					"_"))
			.output(placeholder("drc"))
			.output(literal("BFT.onExecute(e -> "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF.visible(!"))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF.visible()));\n"))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF.onInit(se -> {\n" +
					"    "))
			.output(expression().output(placeholder("field", "init").multiple("\n")))
			.output(literal("\n" +
					"});\n"))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF.onShow(se -> {\n" +
					"    "))
			.output(expression().output(placeholder("field", "refresh").multiple("\n")))
			.output(literal("\n" +
					"});\n"))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Sections.add("))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF);")));
		// Kept above the general init rule below, which also matches a taskForm content frame and
		// would add ExpandAll and CollapseAll wiring.
		rules.add(rule().condition(all(allTypes("content", "taskForm"), trigger("init")))
			.output(expression().output(placeholder("field", "init").multiple("\n"))));
		// ExpandAll shows and CollapseAll hides every block registered in <name>Sections. The
		// lambdas read the list when clicked, not when wired, so blocks registered later during
		// init are still covered.
		rules.add(rule().condition(all(allTypes("content"), trigger("init")))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("ExpandAll.onExecute(e -> { "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Sections.forEach(Component::show); });\n"))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("CollapseAll.onExecute(e -> { "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Sections.forEach(Component::hide); });\n"))
			.output(expression().output(placeholder("field", "init").multiple("\n"))));
		// A section's refresh output is decided entirely by its show frame, which the two show
		// rules that follow handle.
		rules.add(rule().condition(all(allTypes("content", "section"), trigger("refresh")))
			.output(expression().output(placeholder("show"))));
		// Opened sections: the block is shown on each refresh regardless of its state, e.g.
		// generalBlock.generalFBlock.generalBody._12B.__12B._12BF.show(); for parent "general" and
		// drc 12. Listed first because the plain show rule below would also match.
		rules.add(rule().condition(allTypes("show", "opened"))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF.show();")));
		// A section not marked opened keeps whatever visibility it has, since show() is only
		// repeated when the block is already visible. The two toggles are then set as opposites:
		// _<drc>BFEM is visible exactly when the block is hidden and _<drc>BFEL exactly when it is
		// shown. For drc 12 with the block collapsed, _12BFEM appears and _12BFEL is hidden.
		rules.add(rule().condition(allTypes("show"))
			.output(literal("if ("))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF.isVisible()) "))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF.show();\n" +
					"_"))
			.output(placeholder("drc"))
			.output(literal("BFEM.visible(!"))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF.isVisible());\n" +
					"_"))
			.output(placeholder("drc"))
			.output(literal("BFEL.visible("))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("FBlock."))
			.output(placeholder("parent", "firstLowerCase"))
			.output(literal("Body._"))
			.output(placeholder("drc"))
			.output(literal("B.__"))
			.output(placeholder("drc"))
			.output(literal("B._"))
			.output(placeholder("drc"))
			.output(literal("BF.isVisible());")));
		// On every run, builds a new datasource and updater from the task stored by entity(...),
		// passing !readonly as the editable flag, then runs the fields' refresh code. Unlike the
		// general refresh rule, it looks up no form by drc and registers no dirty listener. The
		// generated refresh() returns early while the source is dirty, so this code runs only on
		// the first refresh or when the source is clean. That is why save() and forceSave() call
		// reset() before refresh(), so the rebuild happens after a save. save() calls the source
		// without a null check, so refresh() must have run first.
		rules.add(rule().condition(all(allTypes("content", "taskForm"), trigger("refresh")))
			.output(expression().output(placeholder("help")))
			.output(literal("\n"))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source = new io.mitenix.goros.egeasy.box.ui.datasources."))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("FormDatasource(box().provider(session()), session(), task, !readonly);\n"))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Updater = new io.mitenix.goros.egeasy.box.ui."))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("FormUpdater("))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source, session());\n"))
			.output(expression().output(placeholder("field", "refresh").multiple("\n"))));
		// Only the fields' refreshComponent code, one per line.
		rules.add(rule().condition(all(allTypes("content"), trigger("refreshcomponent")))
			.output(expression().output(placeholder("field", "refreshComponent").multiple("\n"))));
		// Loads the container and takes the first component whose DRC equals this content's drc,
		// or null when none does; the datasource receives that form along with !readonly. Every
		// refresh replaces Source and Updater and registers notifyDirty on the new source. After
		// the fields refresh, the content block's visibility comes from Source.visible(drc).
		// ExpandAll and CollapseAll become read-only when no sections were registered, so a form
		// with zero sections gets both buttons disabled.
		rules.add(rule().condition(all(allTypes("content"), trigger("refresh")))
			.output(literal("TGResource container = loadContainer();\n" +
					"TGForm form = (TGForm) container.getComponents().getAComponents().stream().filter(c -> c.getDRC() == "))
			.output(placeholder("drc"))
			.output(literal(").findFirst().orElse(null);\n"))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source = new io.mitenix.goros.egeasy.box.ui.datasources."))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("FormDatasource(box().provider(session()), session(), container, form, !readonly);\n"))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Updater = new io.mitenix.goros.egeasy.box.ui."))
			.output(placeholder("mock"))
			.output(placeholder("sourceType"))
			.output(literal("FormUpdater("))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source, session());\n"))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source.onDirty(this::notifyDirty);\n"))
			.output(expression().output(placeholder("field", "refresh").multiple("\n")))
			.output(literal("\n"))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Block."))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("FBlock.visible("))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Source.visible("))
			.output(placeholder("drc"))
			.output(literal("));\n"))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("ExpandAll.readonly("))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Sections.isEmpty());\n"))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("CollapseAll.readonly("))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Sections.isEmpty());")));
		// Chosen for a first field of type checkTable: name "lines" and drc 7 give
		// lines7Stamp.focus();. Must stay above the generic firstField rule, which also matches.
		rules.add(rule().condition(allTypes("firstField", "checkTable"))
			.output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc"))
			.output(literal("Stamp.focus();")));
		// Focus statement for any other first field; for example, name "amount" with drc 3 gives
		// amount3.focus();. The table class appends it at the end of add(), so a newly added row
		// opens with its first field focused.
		rules.add(rule().condition(allTypes("firstField"))
			.output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc"))
			.output(literal(".focus();")));
		return rules;
	}

	/**
	 * Each call builds a new Engine over this template, so renders keep no state between calls.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * The given formatters are added to a fresh engine before rendering, so placeholders in this
	 * call can use them. Because the engine is new, they do not carry over to later renders.
	 */
	public String render(Object object, Map<String, Formatter> adapters) {
		return new Engine(this).addAll(adapters).render(object);
	}
}
