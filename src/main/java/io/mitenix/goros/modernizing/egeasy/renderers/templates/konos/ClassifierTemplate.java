/*
 * Renders Konos DSL source for a classifier screen: a selectable file grid with fixed name,
 * modification-date and author columns, an add-file dialog and a file viewer stamp. A definition
 * frame becomes a full Template file, or only its content when embedded. When the embedded
 * definition is also typed use, its content is rendered with the use trigger. The content frame
 * then emits its entityType values instead of the screen layout. Only name, shortName and parent
 * vary the layout, since the columns, buttons and item class are fixed text.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.Formatter;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static io.mitenix.itrules.template.condition.predicates.Predicates.*;
import static io.mitenix.itrules.template.outputs.Outputs.*;

public class ClassifierTemplate extends Template {

	/**
	 * Rules are matched in list order with the first match winning, so each narrower condition
	 * stays ahead of the broader rule it overlaps.
	 */
	public List<Rule> ruleSet() {
		List<Rule> rules = new ArrayList<>();
		// Passing use alongside content acts as a trigger. The content frame is then matched by
		// the trigger-guarded content rule below rather than the layout rule.
		rules.add(rule()
				.condition(allTypes("definition","embedded","use"))
				.output(placeholder("content","use")));
		// An embedded definition also typed toolbar has no outputs and renders as empty text.
		rules.add(rule()
				.condition(allTypes("definition","embedded","toolbar")));
		rules.add(rule()
				.condition(allTypes("definition","embedded"))
				.output(placeholder("content")));
		// A frame named OrderList yields the header line Template(layout=Vertical Flexible)
		// orderListTemplate. The content is inside an expression, so missing content leaves only
		// the indent.
		rules.add(rule()
				.condition(allTypes("definition"))
				.output(literal("dsl Konos\n"))
				.output(literal("\n"))
				.output(literal("use Theme\n"))
				.output(literal("\n"))
				.output(literal("Template(layout=Vertical Flexible) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Template\n"))
				.output(literal("    "))
				.output(expression()
						.output(placeholder("content"))));
		// This rule must precede the plain content rule, which would also match a content frame.
		// It renders each entityType with the use trigger, one per line, instead of the screen
		// layout.
		rules.add(rule()
				.condition(all(allTypes("content"),trigger("use")))
				.output(placeholder("entityType","use").multiple("\n")));
		// The outer block id is always catalog, whatever the frame's names. Name order and parent
		// sales give the grid salesOrderGrid, the dialog orderAddDialog, the add action
		// addOrderFile and the viewer stamp salesOrderItemViewer. The Cancel button closes the
		// dialog by the same orderAddDialog id, so both must stay derived from name.
		rules.add(rule()
				.condition(allTypes("content"))
				.output(literal("Block(layout=Vertical Flexible, visible=true) catalog\n"))
				.output(literal("	Block(layout=Vertical, format=toolbar) "))
				.output(placeholder("shortName", "firstLowerCase"))
				.output(literal("CT\n"))
				.output(literal("        Block(layout=Horizontal Center, format=middleAirTop middleAirBottom) "))
				.output(placeholder("shortName", "firstLowerCase"))
				.output(literal("CT1\n"))
				.output(literal("            Text(format=airRight middleAirLeft bringToFront) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Count\n"))
				.output(literal("            Block(layout=Horizontal) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("SelectionBlock\n"))
				.output(literal("                Text(format=middleAirLeft airRight, visible=false) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("SelectionCount\n"))
				.output(literal("                Link(format=airRight, title=\"Borrar selección\", visible=false) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("RemoveSelection as Action\n"))
				.output(literal("            Block(layout=Horizontal Flexible) "))
				.output(placeholder("shortName", "firstLowerCase"))
				.output(literal("CT2\n"))
				.output(literal("                Toolbar t"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(" as Linked(to="))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("GridView."))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid)\n"))
				.output(literal("                    MaterialIconButton(title=\"Añadir...\", icon=\"Add\", highlight=Outline, size=Small, format=airRight, visible=false) add"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(" as Action\n"))
				.output(literal("                    MaterialIconButton(title=\"Actualizar\", icon=\"Refresh\", highlight=Outline, size=Small, format=airRight) refresh"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(" as Action\n"))
				.output(literal("                    MaterialIconButton(title=\"Eliminar selección...\", icon=\"Delete\", highlight=Outline, size=Small, format=airRight, visible=false) delete"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(" as Action(context=Selection) Affirmed(\"¿Está seguro que desea eliminar los elementos seleccionados?\")\n"))
				.output(literal("            Block(layout=Horizontal Center EndJustified)\n"))
				.output(literal("                SearchBox(collections = "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("GridView."))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid, format=airRight) searchBox"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("\n\n"))
				.output(literal("	Block(layout=Vertical Flexible) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("GridView\n"))
				.output(literal("        Grid(itemClass=\"io.mitenix.goros.egeasy.box.ui.model.ClassifierItem\", scrollingMark=false) "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid as Selectable(multiple=true)\n"))
				.output(literal("            noItemsMessage = \"No se han encontrado elementos\"\n"))
				.output(literal("            noItemsFoundMessage = \"No se han encontrado elementos\"\n"))
				.output(literal("            pageSize = 30\n"))
				.output(literal("            Column(label=\"Nombre\", type=Text, sortable=true) name as Clickable\n"))
				.output(literal("            Column(label=\"Fecha de modificación\", type=Date, sortable=true) modifyDate\n"))
				.output(literal("            Column(label=\"Modificado por\", type=Text, sortable=true) author\n"))
				.output(literal("\n"))
				.output(literal("    Dialog(title=\"Añadir archivo\") "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("AddDialog as Absolute(width=600px,height=300px)\n"))
				.output(literal("        Block(layout=Vertical Flexible, format=overflowAuto) as Relative(height=100%, offsetHeight=45px)\n"))
				.output(literal("            TemplateStamp(template=fileEditor) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("FileEditor\n"))
				.output(literal("        Divider\n"))
				.output(literal("        Block(layout=Horizontal EndJustified) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("AddDialogToolbar\n"))
				.output(literal("            Button(title=\"Cancel\", format=airRight) as CloseDialog("))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("AddDialog)\n"))
				.output(literal("            Button(title=\"Add\", highlight=Fill) add"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("File as Action\n"))
				.output(literal("\n"))
				.output(literal("    TemplateStamp(template=fileViewer) "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("ItemViewer")));
		return rules;
	}

	/**
	 * Creates a new Engine over this template for each call, so renders share no engine state.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Adds the given formatters to the engine before rendering, making them available to
	 * placeholders by their map keys.
	 */
	public String render(Object object, Map<String, Formatter> adapters) {
		return new Engine(this).addAll(adapters).render(object);
	}
}
