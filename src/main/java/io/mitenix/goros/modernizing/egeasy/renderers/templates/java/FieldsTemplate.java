/*
 * Builds the rule set that turns a field frame, or a toolbar or operation frame, into Java
 * statements for the generated form, table and dialog code. A caller renders a frame under a
 * trigger such as init, refresh or focus, and the rule whose types and trigger match emits the
 * snippet. Identifiers are spliced from placeholders: name plus drc names the component, form plus
 * "Updater" or "Source" names the form's helpers, and parent or table prefix table components.
 * Field rules hand any toolbar to the toolbar rules, which pass each operation to the operation
 * rules. The two render methods run an Engine over these rules, optionally with extra formatters.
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
 * Java fragments of the form fields, spliced into the form, container, location and table
 * templates through FormWithFieldsTemplate. Each trigger FormTemplate sends to a "field" frame has
 * one rule per field kind that differs and a generic "field" rule after them. The components are
 * the ones konos.FieldsTemplate declares: "<name><drc>", with the suffixes Stamp, Button, User,
 * Alias, Date, RemoveTrigger, Search and Suggest, and "<parent><name><drc>Stamp" for tables.
 */
public class FieldsTemplate extends Template {

	/**
	 * Rules are tried in list order, so each kind-specific rule stays above the generic "field"
	 * rule of the same trigger, "table" + "forTable" above "table" and "code" + "nonSelectable" above
	 * "code".
	 */
	@Override
	public List<Rule> ruleSet() {
		// A new list is built on every call, and the order of adds is the only thing that makes a
		// specific rule win over a generic one. Inserting a rule below the generic "field" rule of
		// its trigger leaves it unreachable.
		List<Rule> rules = new ArrayList<>();
		// Declarations: fields keep their state in the form's datasource, so they declare nothing.
		rules.add(rule().condition(all(allTypes("field"), trigger("declaration"))));
		// Body of the table template's accepts(int drc): one check per column.
		rules.add(rule().condition(all(allTypes("field"), trigger("accepts")))
			.output(literal("if (drc == ")).output(placeholder("drc")).output(literal(") return true;")));
		// Operands of the section focus condition "drc == <section> || ...": a table field asks its
		// own template whether the drc is one of its columns.
		rules.add(rule().condition(all(allTypes("field", "table"), trigger("drc")))
			.output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(placeholder("drc"))
			.output(literal("Stamp.accepts(drc)")));
		// Generic operand for any non-table field. A frame with drc 12 gives "drc == 12". The
		// caller joins these operands with "||", so each one must be a plain boolean expression
		// with no trailing semicolon.
		rules.add(rule().condition(all(allTypes("field"), trigger("drc")))
			.output(literal("drc == ")).output(placeholder("drc")));
		// Focus: the component holding the erroneous drc is focused and the method returns.
		rules.add(rule().condition(all(allTypes("field", "table", "forTable"), trigger("focus"))));
		// Emits a block that returns after focusing the first column holder that claims the drc.
		// For parent "lines", name "Tax" and drc 7 it reads "if (linesTax7Stamp.accepts(drc)) {",
		// then "linesTax7Stamp.focus(error);", then "return;" and "}". The error object is passed
		// through so the table can place it on the right cell.
		rules.add(rule().condition(all(allTypes("field", "table"), trigger("focus")))
			.output(literal("if (")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase"))
			.output(placeholder("drc")).output(literal("Stamp.accepts(drc)) {\n    ")).output(placeholder("parent", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase")).output(placeholder("drc"))
			.output(literal("Stamp.focus(error);\n    return;\n}")));
		// A check table matches its drc exactly instead of asking accepts(). It focuses
		// "<name><drc>Stamp" with no error argument, unlike the table rule above it.
		rules.add(rule().condition(all(allTypes("field", "checktable"), trigger("focus")))
			.output(literal("if (drc == ")).output(placeholder("drc")).output(literal(") {\n    "))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Stamp.focus();\n    return;\n}")));
		// Certificate and stamp documents are read-only blocks with nothing to focus.
		rules.add(rule().condition(all(allTypes("field", "documentcertificate"), trigger("focus"))));
		// An output-less match renders nothing for this trigger. Because it sits above the generic
		// focus rule, a document-stamp field never gets a focus block it has no component for.
		rules.add(rule().condition(all(allTypes("field", "documentstamp"), trigger("focus"))));
		// Fallback focus for every other field kind. It focuses the component named "<name><drc>"
		// itself, with no Stamp suffix. The early return keeps later blocks in the same method
		// from moving focus again.
		rules.add(rule().condition(all(allTypes("field"), trigger("focus")))
			.output(literal("if (drc == ")).output(placeholder("drc")).output(literal(") {\n    "))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".focus();\n    return;\n}")));
		// Dirty and reset: only table and check-table editors keep unsaved state of their own.
		rules.add(rule().condition(all(allTypes("field", "table"), trigger("dirty")))
			.output(literal("if (")).output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase"))
			.output(placeholder("drc")).output(literal("Stamp.dirty()) return true;")));
		// A check table reports its own unsaved state. For name "checks" and drc 4 it emits "if
		// (checks4Stamp.dirty()) return true;", so the enclosing dirty() stops at the first dirty
		// editor.
		rules.add(rule().condition(all(allTypes("field", "checktable"), trigger("dirty")))
			.output(literal("if (")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal("Stamp.dirty()) return true;")));
		// All remaining field kinds contribute nothing to dirty(). Their edits go straight to the
		// form updater on init, so they hold no pending state of their own.
		rules.add(rule().condition(all(allTypes("field"), trigger("dirty"))));
		rules.add(rule().condition(all(allTypes("field", "table"), trigger("reset")))
			.output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(placeholder("drc"))
			.output(literal("Stamp.reset();")));
		// Clears the check-table editor's own state. It is the only reset statement besides the
		// table one, and the generic rule below answers every other field with nothing.
		rules.add(rule().condition(all(allTypes("field", "checktable"), trigger("reset")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Stamp.reset();")));
		// Empty reset for plain fields. There is nothing to clear, because their values live in
		// the datasource and are reloaded on refresh.
		rules.add(rule().condition(all(allTypes("field"), trigger("reset"))));
		// Init: every edition is passed to the form updater ("formUpdater" in a table template,
		// whose columns have form "form"). Toolbar operations are wired after the component.
		// A table template calls its change listener on every edit, so it needs one; the form
		// asks its dirty() instead.
		rules.add(rule().condition(all(allTypes("field", "table", "forTable"), trigger("init"))));
		// A nested table gets a no-op change listener only. The frame must not also carry
		// forTable; those frames are stopped one rule earlier.
		rules.add(rule().condition(all(allTypes("field", "table"), trigger("init")))
			.output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(placeholder("drc"))
			.output(literal("Stamp.onChange(e -> {});")));
		// Sets the check table's title from the label, then routes every change to the form
		// updater. For name "checks", drc 4 and form "invoice" the second statement reads
		// "checks4Stamp.onChange(e -> invoiceUpdater.updateValue(4, e.value()));". The label is
		// written inside quotes as it stands, so a label containing a quote would break the
		// generated string literal.
		rules.add(rule().condition(all(allTypes("field", "checktable"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Stamp.title(\""))
			.output(placeholder("label")).output(literal("\");\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("Stamp.onChange(e -> ")).output(placeholder("form", "firstLowerCase"))
			.output(literal("Updater.updateValue(")).output(placeholder("drc")).output(literal(", e.value()));")));
		// File, signature and approval components report their new value directly as the lambda
		// argument rather than as an event. That is why these three rules use "value ->" and pass
		// the value unchanged.
		rules.add(rule().condition(all(allTypes("field", "file"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".onChange(value -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", value));")));
		rules.add(rule().condition(all(allTypes("field", "signature"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".onChange(value -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", value));")));
		rules.add(rule().condition(all(allTypes("field", "approval"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".onChange(value -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", value));")));
		// Certificate documents get no listener. Their user and date parts are only filled on
		// refresh, never edited.
		rules.add(rule().condition(all(allTypes("field", "documentcertificate"), trigger("init"))));
		rules.add(rule().condition(all(allTypes("field", "documentstamp"), trigger("init"))));
		// Turns a toggle event into a boolean: only the On state writes true, and any other state
		// writes false. The newline and the toolbar init call sit in one expression, so both are
		// emitted together or left out when the frame has no toolbar.
		rules.add(rule().condition(all(allTypes("field", "boolean"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".onToggle(e -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", e.state() == io.mitenix.alexandria.ui.displays.events.actionable.ToggleEvent.State.On));"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "init"))));
		// A select reports a list. An empty selection writes null, which clears the field, and
		// otherwise only the first selected option is stored, so multiple selection is reduced to
		// one value.
		rules.add(rule().condition(all(allTypes("field", "select"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".onSelect(e -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", e.selection().isEmpty() ? null : e.selection().get(0)));"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "init"))));
		// A non-selectable code is typed in a text field; it must stay above the code rules.
		rules.add(rule().condition(all(allTypes("field", "code", "nonSelectable"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".onChange(e -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", e.value()));"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "init"))));
		// Selectable code fields store the first selection, as selects do, and also wire
		// "<name><drc>RemoveTrigger", whose execution writes null for the drc. The refresh rule
		// for code fields shows or hides that trigger with readonly.
		rules.add(rule().condition(all(allTypes("field", "code"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".onSelect(e -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", e.selection().isEmpty() ? null : e.selection().get(0)));\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("RemoveTrigger.onExecute(e -> ")).output(placeholder("form", "firstLowerCase"))
			.output(literal("Updater.updateValue(")).output(placeholder("drc")).output(literal(", null));"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "init"))));
		// Reference fields are wired exactly like selectable code fields: a selection listener
		// plus a remove trigger that nulls the value.
		rules.add(rule().condition(all(allTypes("field", "reference"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".onSelect(e -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", e.selection().isEmpty() ? null : e.selection().get(0)));\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("RemoveTrigger.onExecute(e -> ")).output(placeholder("form", "firstLowerCase"))
			.output(literal("Updater.updateValue(")).output(placeholder("drc")).output(literal(", null));"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "init"))));
		// A stamp is not typed in. Its button asks the updater to stamp the drc, for example
		// "amount9Button.onExecute(e -> invoiceUpdater.stamp(9));", and the refresh rule then
		// shows the stored text.
		rules.add(rule().condition(all(allTypes("field", "stamp"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Button.onExecute(e -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.stamp(")).output(placeholder("drc"))
			.output(literal("));")));
		// Fallback init for text-like components. Any field kind without its own init rule above,
		// including date, number and memo, lands here and listens with onChange.
		rules.add(rule().condition(all(allTypes("field"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".onChange(e -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", e.value()));"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "init"))));
		// Refresh: values come from the form's datasource, "<form>Source", field by drc. The
		// generic rule picks the accessor from the value type: Text gives asText(), Number
		// asNumber(), Date asDate().
		rules.add(rule().condition(all(allTypes("field", "table"), trigger("refresh")))
			.output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(placeholder("drc"))
			.output(literal("Stamp.form(")).output(placeholder("form", "firstLowerCase")).output(literal("Source.container(), "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.form());\n"))
			.output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(placeholder("drc"))
			.output(literal("Stamp.readonly(readonly);")));
		// A check table is bound to the whole form and to its own field by drc. It takes readonly
		// last, after its data is set.
		rules.add(rule().condition(all(allTypes("field", "checktable"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Stamp.form("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.form());\n"))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Stamp.field("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.field(")).output(placeholder("drc"))
			.output(literal("));\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal("Stamp.readonly(readonly);")));
		// The file component is configured in one fluent chain: title from the label, field
		// handle, size limit from maxSize, current file value, and edit state. The chain ends with
		// refresh() so the component redraws with all settings applied.
		rules.add(rule().condition(all(allTypes("field", "file"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".title(\""))
			.output(placeholder("label")).output(literal("\").field(")).output(placeholder("form", "firstLowerCase"))
			.output(literal("Source.field(")).output(placeholder("drc")).output(literal(")).maxSize(")).output(placeholder("maxSize"))
			.output(literal(").value(")).output(placeholder("form", "firstLowerCase")).output(literal("Source.field("))
			.output(placeholder("drc")).output(literal(").asFile()).readonly(readonly).refresh();")));
		// Signature and approval carry no value call. They receive only the field handle and are
		// expected to read their content from it on refresh().
		rules.add(rule().condition(all(allTypes("field", "signature"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".title(\""))
			.output(placeholder("label")).output(literal("\").field(")).output(placeholder("form", "firstLowerCase"))
			.output(literal("Source.field(")).output(placeholder("drc")).output(literal(")).readonly(readonly).refresh();")));
		rules.add(rule().condition(all(allTypes("field", "approval"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".title(\""))
			.output(placeholder("label")).output(literal("\").field(")).output(placeholder("form", "firstLowerCase"))
			.output(literal("Source.field(")).output(placeholder("drc")).output(literal(")).readonly(readonly).refresh();")));
		// A certificate shows two read-only parts of the same field, the text on "<name><drc>User"
		// and the date on "<name><drc>Date". It gets no readonly call, because it has nothing
		// editable.
		rules.add(rule().condition(all(allTypes("field", "documentcertificate"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("User.value("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.field(")).output(placeholder("drc"))
			.output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal("Date.value(")).output(placeholder("form", "firstLowerCase")).output(literal("Source.field("))
			.output(placeholder("drc")).output(literal(").asDate());")));
		// A document stamp mirrors the certificate rule, but puts the text on an Alias component
		// instead of User.
		rules.add(rule().condition(all(allTypes("field", "documentstamp"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Alias.value("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.field(")).output(placeholder("drc"))
			.output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal("Date.value(")).output(placeholder("form", "firstLowerCase")).output(literal("Source.field("))
			.output(placeholder("drc")).output(literal(").asDate());")));
		// Maps the stored boolean back to toggle state, On for true and Off otherwise, then
		// applies readonly. The toolbar refresh block follows only when a toolbar is present.
		rules.add(rule().condition(all(allTypes("field", "boolean"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".state("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.field(")).output(placeholder("drc"))
			.output(literal(").asBoolean() ? io.mitenix.alexandria.ui.displays.events.actionable.ToggleEvent.State.On : io.mitenix.alexandria.ui.displays.events.actionable.ToggleEvent.State.Off);\n"))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".readonly(readonly);"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "refresh"))));
		// Options are loaded before select() runs, so the stored text can be matched against the
		// current option list. Swapping these two statements could leave the selection unset.
		rules.add(rule().condition(all(allTypes("field", "select"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".options("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.field(")).output(placeholder("drc"))
			.output(literal(").options());\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal(".select(")).output(placeholder("form", "firstLowerCase")).output(literal("Source.field("))
			.output(placeholder("drc")).output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal(".readonly(readonly);"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "refresh"))));
		// Non-selectable code fields show the stored text in a plain value component. They need no
		// option source, unlike the code rule below.
		rules.add(rule().condition(all(allTypes("field", "code", "nonSelectable"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".value("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.field(")).output(placeholder("drc"))
			.output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal(".readonly(readonly);"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "refresh"))));
		// Feeds the code's lookup table from the field's source before selecting the stored text.
		// For root "form", parent "main", name "country" and drc 5 the first statement targets
		// "formMainCountry5Table". The remove trigger is visible only while the form is editable.
		rules.add(rule().condition(all(allTypes("field", "code"), trigger("refresh")))
			.output(placeholder("root", "firstLowerCase")).output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase")).output(placeholder("drc")).output(literal("Table.source("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.field(")).output(placeholder("drc"))
			.output(literal(").source());\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal(".select(")).output(placeholder("form", "firstLowerCase")).output(literal("Source.field("))
			.output(placeholder("drc")).output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal(".readonly(readonly);\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("RemoveTrigger.visible(!readonly);"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "refresh"))));
		// Identical in shape to the code refresh rule: table source first, then selection,
		// readonly and remove-trigger visibility.
		rules.add(rule().condition(all(allTypes("field", "reference"), trigger("refresh")))
			.output(placeholder("root", "firstLowerCase")).output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase")).output(placeholder("drc")).output(literal("Table.source("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.field(")).output(placeholder("drc"))
			.output(literal(").source());\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal(".select(")).output(placeholder("form", "firstLowerCase")).output(literal("Source.field("))
			.output(placeholder("drc")).output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal(".readonly(readonly);\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("RemoveTrigger.visible(!readonly);"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "refresh"))));
		// Shows the stamped text and locks only the button. The value component itself gets no
		// readonly call, since it is never typed in.
		rules.add(rule().condition(all(allTypes("field", "stamp"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".value("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.field(")).output(placeholder("drc"))
			.output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal("Button.readonly(readonly);")));
		// The accessor comes from the frame's "type" value, appended after "as". For name "total",
		// drc 3, form "invoice" and type Number it emits
		// "total3.value(invoiceSource.field(3).asNumber());" followed by
		// "total3.readonly(readonly);".
		rules.add(rule().condition(all(allTypes("field"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".value("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.field(")).output(placeholder("drc"))
			.output(literal(").as")).output(placeholder("type")).output(literal("());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal(".readonly(readonly);"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "refresh"))));
		// Component refresh while the form has unsaved changes: only the edition state.
		rules.add(rule().condition(all(allTypes("field", "table"), trigger("refreshComponent")))
			.output(placeholder("parent", "firstLowerCase")).output(placeholder("name", "firstUpperCase")).output(placeholder("drc"))
			.output(literal("Stamp.readonly(readonly);")));
		// During a component-only refresh the check table keeps its bound form and field and only
		// its edit state changes.
		rules.add(rule().condition(all(allTypes("field", "checktable"), trigger("refreshComponent")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Stamp.readonly(readonly);")));
		// File, signature and approval still call refresh() after readonly, matching their full
		// refresh chain, so the change becomes visible.
		rules.add(rule().condition(all(allTypes("field", "file"), trigger("refreshComponent")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".readonly(readonly).refresh();")));
		rules.add(rule().condition(all(allTypes("field", "signature"), trigger("refreshComponent")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".readonly(readonly).refresh();")));
		rules.add(rule().condition(all(allTypes("field", "approval"), trigger("refreshComponent")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".readonly(readonly).refresh();")));
		// Certificate and document-stamp frames answer with nothing here, as on focus, because
		// they hold no edit state.
		rules.add(rule().condition(all(allTypes("field", "documentcertificate"), trigger("refreshComponent"))));
		rules.add(rule().condition(all(allTypes("field", "documentstamp"), trigger("refreshComponent"))));
		// A stamp's edit state lives on its button, so the button is locked rather than the value
		// component.
		rules.add(rule().condition(all(allTypes("field", "stamp"), trigger("refreshComponent")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Button.readonly(readonly);")));
		// Fallback: every other field only switches readonly and keeps its shown value. Toolbar
		// operations are not refreshed on this trigger.
		rules.add(rule().condition(all(allTypes("field"), trigger("refreshComponent")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".readonly(readonly);")));
		// Table template: the dialog shows the selected row ("selectedRow"); options are reloaded
		// each time the dialog opens.
		rules.add(rule().condition(all(allTypes("field", "select"), trigger("refreshOptions")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".options(selectedRow.field("))
			.output(placeholder("drc")).output(literal(").options());")));
		// Only selects reload options when the dialog opens. Every other field answers
		// refreshOptions with nothing.
		rules.add(rule().condition(all(allTypes("field"), trigger("refreshOptions"))));
		// A table inside a table has no component (see konos.FieldsTemplate).
		rules.add(rule().condition(all(allTypes("field", "table"), trigger("refreshDialog"))));
		// Dialog variants read from the selected row instead of the form source. The check table
		// takes its form from "source.formDatasource()" and its field from
		// "selectedRow.field(<drc>)".
		rules.add(rule().condition(all(allTypes("field", "checktable"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal("Stamp.form(source.formDatasource().form());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("Stamp.field(selectedRow.field(")).output(placeholder("drc"))
			.output(literal("));\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal("Stamp.readonly(readonly);")));
		// Same chain as the form-level file refresh, with selectedRow.field(drc) standing in for
		// "<form>Source.field(drc)" in both the field and the value call.
		rules.add(rule().condition(all(allTypes("field", "file"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".title(\""))
			.output(placeholder("label")).output(literal("\").field(selectedRow.field(")).output(placeholder("drc"))
			.output(literal(")).maxSize(")).output(placeholder("maxSize")).output(literal(").value(selectedRow.field("))
			.output(placeholder("drc")).output(literal(").asFile()).readonly(readonly).refresh();")));
		rules.add(rule().condition(all(allTypes("field", "signature"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".title(\""))
			.output(placeholder("label")).output(literal("\").field(selectedRow.field(")).output(placeholder("drc"))
			.output(literal(")).readonly(readonly).refresh();")));
		rules.add(rule().condition(all(allTypes("field", "approval"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".title(\""))
			.output(placeholder("label")).output(literal("\").field(selectedRow.field(")).output(placeholder("drc"))
			.output(literal(")).readonly(readonly).refresh();")));
		// Shows the row's user text and date, as the form-level certificate does. There is no
		// readonly call here either.
		rules.add(rule().condition(all(allTypes("field", "documentcertificate"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("User.value(selectedRow.field("))
			.output(placeholder("drc")).output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("Date.value(selectedRow.field(")).output(placeholder("drc"))
			.output(literal(").asDate());")));
		rules.add(rule().condition(all(allTypes("field", "documentstamp"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Alias.value(selectedRow.field("))
			.output(placeholder("drc")).output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("Date.value(selectedRow.field(")).output(placeholder("drc"))
			.output(literal(").asDate());")));
		// Row boolean to toggle state, On only when true. The toolbar is then refreshed with the
		// refreshDialog trigger, which routes search operations to their row-aware variants.
		rules.add(rule().condition(all(allTypes("field", "boolean"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".state(selectedRow.field("))
			.output(placeholder("drc"))
			.output(literal(").asBoolean() ? io.mitenix.alexandria.ui.displays.events.actionable.ToggleEvent.State.On : io.mitenix.alexandria.ui.displays.events.actionable.ToggleEvent.State.Off);\n"))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".readonly(readonly);"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "refreshDialog"))));
		// Unlike form refresh, no options call appears here. The select relies on refreshOptions
		// having loaded the row's options first, otherwise select() may find no match.
		rules.add(rule().condition(all(allTypes("field", "select"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".select(selectedRow.field("))
			.output(placeholder("drc")).output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal(".readonly(readonly);"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "refreshDialog"))));
		// Dialog version of the non-selectable code rule: it writes the row's text and applies
		// readonly.
		rules.add(rule().condition(all(allTypes("field", "code", "nonSelectable"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".value(selectedRow.field("))
			.output(placeholder("drc")).output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal(".readonly(readonly);"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "refreshDialog"))));
		// Loads the lookup source from the row's field before selecting its text. Unlike the
		// form-level rule, no remove-trigger visibility is set in the dialog.
		rules.add(rule().condition(all(allTypes("field", "code"), trigger("refreshDialog")))
			.output(placeholder("root", "firstLowerCase")).output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase")).output(placeholder("drc")).output(literal("Table.source(selectedRow.field("))
			.output(placeholder("drc")).output(literal(").source());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal(".select(selectedRow.field(")).output(placeholder("drc"))
			.output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal(".readonly(readonly);"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "refreshDialog"))));
		rules.add(rule().condition(all(allTypes("field", "reference"), trigger("refreshDialog")))
			.output(placeholder("root", "firstLowerCase")).output(placeholder("parent", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase")).output(placeholder("drc")).output(literal("Table.source(selectedRow.field("))
			.output(placeholder("drc")).output(literal(").source());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal(".select(selectedRow.field(")).output(placeholder("drc"))
			.output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal(".readonly(readonly);"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "refreshDialog"))));
		// Shows the row's stamped text and locks only the stamp button.
		rules.add(rule().condition(all(allTypes("field", "stamp"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".value(selectedRow.field("))
			.output(placeholder("drc")).output(literal(").asText());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("Button.readonly(readonly);")));
		// Fallback dialog refresh: the accessor is again built from "type", for example type Date
		// on drc 2 of name "due" gives "due2.value(selectedRow.field(2).asDate());".
		rules.add(rule().condition(all(allTypes("field"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".value(selectedRow.field("))
			.output(placeholder("drc")).output(literal(").as")).output(placeholder("type")).output(literal("());\n"))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".readonly(readonly);"))
			.output(expression().output(literal("\n")).output(placeholder("toolbar", "refreshDialog"))));
		// Table template: one cell per column of a new row, in the Item "<parent><table>Table<name>View"
		// that konos.FieldsTemplate declares in the column's Mold.
		rules.add(rule().condition(all(allTypes("field", "table"), trigger("refreshTableRow"))));
		// Cells live on the row item's view. For parent "main", table "lines", name "ref" and drc
		// 6 the statement reads "row.mainLinesTableRefView.ref6.title(item.field(6).asText());". A
		// reference cell shows its text as a title.
		rules.add(rule().condition(all(allTypes("field", "reference"), trigger("refreshTableRow")))
			.output(literal("row.")).output(placeholder("parent", "firstLowerCase")).output(placeholder("table", "firstUpperCase"))
			.output(literal("Table")).output(placeholder("name", "firstUpperCase")).output(literal("View."))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".title(item.field("))
			.output(placeholder("drc")).output(literal(").asText());")));
		// A file cell also shows only its text as a title, not the file itself.
		rules.add(rule().condition(all(allTypes("field", "file"), trigger("refreshTableRow")))
			.output(literal("row.")).output(placeholder("parent", "firstLowerCase")).output(placeholder("table", "firstUpperCase"))
			.output(literal("Table")).output(placeholder("name", "firstUpperCase")).output(literal("View."))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".title(item.field("))
			.output(placeholder("drc")).output(literal(").asText());")));
		// A boolean cell is set as a toggle state, On only when the item's field is true.
		rules.add(rule().condition(all(allTypes("field", "boolean"), trigger("refreshTableRow")))
			.output(literal("row.")).output(placeholder("parent", "firstLowerCase")).output(placeholder("table", "firstUpperCase"))
			.output(literal("Table")).output(placeholder("name", "firstUpperCase")).output(literal("View."))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".state(item.field("))
			.output(placeholder("drc"))
			.output(literal(").asBoolean() ? io.mitenix.alexandria.ui.displays.events.actionable.ToggleEvent.State.On : io.mitenix.alexandria.ui.displays.events.actionable.ToggleEvent.State.Off);")));
		// Signature and image columns are shown as Text.
		rules.add(rule().condition(all(allTypes("field", "signature"), trigger("refreshTableRow")))
			.output(literal("row.")).output(placeholder("parent", "firstLowerCase")).output(placeholder("table", "firstUpperCase"))
			.output(literal("Table")).output(placeholder("name", "firstUpperCase")).output(literal("View."))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".value(item.field("))
			.output(placeholder("drc")).output(literal(").asText());")));
		// An image column reuses the text display, so the cell shows the field's text rather than
		// the image.
		rules.add(rule().condition(all(allTypes("field", "image"), trigger("refreshTableRow")))
			.output(literal("row.")).output(placeholder("parent", "firstLowerCase")).output(placeholder("table", "firstUpperCase"))
			.output(literal("Table")).output(placeholder("name", "firstUpperCase")).output(literal("View."))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".value(item.field("))
			.output(placeholder("drc")).output(literal(").asText());")));
		// Fallback cell: the accessor is built from "type" as in the other generic rules. A nested
		// table column answers with nothing, because its rule above has no output.
		rules.add(rule().condition(all(allTypes("field"), trigger("refreshTableRow")))
			.output(literal("row.")).output(placeholder("parent", "firstLowerCase")).output(placeholder("table", "firstUpperCase"))
			.output(literal("Table")).output(placeholder("name", "firstUpperCase")).output(literal("View."))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal(".value(item.field("))
			.output(placeholder("drc")).output(literal(").as")).output(placeholder("type")).output(literal("());")));
		// Toolbar operations. Search wizards exist only for the types konos.FieldsTemplate gives
		// one (string, integer, memo, code); the last rule answers every other operation.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("init")))
			.output(placeholder("operation", "init").multiple("\n")));
		// Renders every operation of the toolbar under the same trigger and joins their outputs
		// with newlines. An operation that renders empty still takes a slot, so blank lines can
		// appear.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("refresh")))
			.output(placeholder("operation", "refresh").multiple("\n")));
		// This is the only toolbar trigger that lets search operations switch to their row-aware
		// dialog wiring.
		rules.add(rule().condition(all(allTypes("toolbar"), trigger("refreshDialog")))
			.output(placeholder("operation", "refreshDialog").multiple("\n")));
		// A suggestion operation asks the updater to suggest a value for the drc. It is wired only
		// when the field is initialised, and locked on refresh.
		rules.add(rule().condition(all(allTypes("operation", "suggestion"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Suggest.onExecute(e -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.suggest(")).output(placeholder("drc"))
			.output(literal("));")));
		// Only an operation carrying both "clear" and "select" wires a remove trigger. A clear
		// operation without "select" falls through to the catch-all rule at the end.
		rules.add(rule().condition(all(allTypes("operation", "clear", "select"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("RemoveTrigger.onExecute(e -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", null));")));
		// The four search rules for string, integer, memo and code are identical. Each writes the
		// picked value from "<name><drc>Search" into the form updater. A search on any other type
		// matches none of them.
		rules.add(rule().condition(all(allTypes("operation", "search", "string"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.onSelect(value -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", value));")));
		rules.add(rule().condition(all(allTypes("operation", "search", "integer"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.onSelect(value -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", value));")));
		rules.add(rule().condition(all(allTypes("operation", "search", "memo"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.onSelect(value -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", value));")));
		rules.add(rule().condition(all(allTypes("operation", "search", "code"), trigger("init")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.onSelect(value -> "))
			.output(placeholder("form", "firstLowerCase")).output(literal("Updater.updateValue(")).output(placeholder("drc"))
			.output(literal(", value));")));
		// Suggestion buttons follow the form's edit state.
		rules.add(rule().condition(all(allTypes("operation", "suggestion"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Suggest.readonly(readonly);")));
		// The remove trigger is hidden rather than disabled when readonly, matching the code and
		// reference refresh rules.
		rules.add(rule().condition(all(allTypes("operation", "clear", "select"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal("RemoveTrigger.visible(!readonly);")));
		// A form-level search is bound to the form source's container and to the drc alone.
		// Readonly is applied last, after the binding.
		rules.add(rule().condition(all(allTypes("operation", "search", "string"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.container("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.container());\n"))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.field("))
			.output(placeholder("drc")).output(literal(");\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal("Search.readonly(readonly);")));
		rules.add(rule().condition(all(allTypes("operation", "search", "integer"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.container("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.container());\n"))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.field("))
			.output(placeholder("drc")).output(literal(");\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal("Search.readonly(readonly);")));
		rules.add(rule().condition(all(allTypes("operation", "search", "memo"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.container("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.container());\n"))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.field("))
			.output(placeholder("drc")).output(literal(");\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal("Search.readonly(readonly);")));
		rules.add(rule().condition(all(allTypes("operation", "search", "code"), trigger("refresh")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.container("))
			.output(placeholder("form", "firstLowerCase")).output(literal("Source.container());\n"))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.field("))
			.output(placeholder("drc")).output(literal(");\n")).output(placeholder("name", "firstLowerCase")).output(placeholder("drc"))
			.output(literal("Search.readonly(readonly);")));
		// In the dialog the search is bound to "entity" and receives the selected row's index
		// along with the drc, so results apply to that row.
		rules.add(rule().condition(all(allTypes("operation", "search", "string"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.container(entity);\n"))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.field("))
			.output(placeholder("drc")).output(literal(", selectedRow.rowIndex());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("Search.readonly(readonly);")));
		rules.add(rule().condition(all(allTypes("operation", "search", "integer"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.container(entity);\n"))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.field("))
			.output(placeholder("drc")).output(literal(", selectedRow.rowIndex());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("Search.readonly(readonly);")));
		rules.add(rule().condition(all(allTypes("operation", "search", "memo"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.container(entity);\n"))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.field("))
			.output(placeholder("drc")).output(literal(", selectedRow.rowIndex());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("Search.readonly(readonly);")));
		rules.add(rule().condition(all(allTypes("operation", "search", "code"), trigger("refreshDialog")))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.container(entity);\n"))
			.output(placeholder("name", "firstLowerCase")).output(placeholder("drc")).output(literal("Search.field("))
			.output(placeholder("drc")).output(literal(", selectedRow.rowIndex());\n")).output(placeholder("name", "firstLowerCase"))
			.output(placeholder("drc")).output(literal("Search.readonly(readonly);")));
		// Condition on type alone, with no trigger: any operation frame that no rule above
		// matched, under any trigger, renders as nothing. Examples are a suggestion on
		// refreshDialog or a clear without select. It must stay last, or it would swallow the
		// specific operation rules.
		rules.add(rule().condition(allTypes("operation")));
		// The caller receives the list itself, so any changes it makes to the list alter rule
		// order for that render only.
		return rules;
	}

	/**
	 * A new Engine is built over this template on every call, so no engine state carries over
	 * between renders.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Same as the one-argument render, but the given formatters are added to the engine before
	 * rendering. That lets placeholders use formatter names beyond those the engine already has.
	 */
	public String render(Object object, Map<String, Formatter> formatters) {
		return new Engine(this).addAll(formatters).render(object);
	}
}
