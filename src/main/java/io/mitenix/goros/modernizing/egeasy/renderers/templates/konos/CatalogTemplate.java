/*
 * Renders Konos DSL source for an entity catalog screen from a tree of frames. A definition frame
 * becomes either a whole Template file or, when embedded, just its content block. The content rule
 * lays out a toolbar, a search box and a grid view. It takes the run button from a nested run
 * frame and the grid from a set frame, which in turn renders its column frames. Column and
 * columnType frames choose their text by the extra types they carry, with narrower type
 * combinations listed ahead of broader ones. Callers pass the root frame to one of the render
 * methods, optionally with named formatters.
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

public class CatalogTemplate extends Template {

	/**
	 * Builds a fresh rule list on every call. Order matters because the engine takes the first
	 * rule whose condition holds. A frame typed definition, embedded and use also satisfies the
	 * broader definition rules further down, so the narrower rule must come first to win.
	 */
	public List<Rule> ruleSet() {
		List<Rule> rules = new ArrayList<>();
		// An embedded definition also typed use, or also typed toolbar, hits a rule with no
		// outputs and so renders as empty text.
		rules.add(rule()
				.condition(allTypes("definition","embedded","use")));
		rules.add(rule()
				.condition(allTypes("definition","embedded","toolbar")));
		// An embedded definition emits only its content, without the dsl header and Template line,
		// so it can be nested inside another template's output.
		rules.add(rule()
				.condition(allTypes("definition","embedded"))
				.output(placeholder("content")));
		// For a frame named OrderList, firstLowerCase yields the line Template(layout=Vertical
		// Flexible) orderListTemplate. Content sits inside an expression, so a frame without
		// content prints the indent and nothing after it.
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
		// Block ids mix shortName and name. With shortName Ord and name order, the outer block is
		// ordCatalog and the count text is orderCount. The toolbar link and the search box both
		// point at name + GridView. + parent + Name + Grid; for example, parent sales gives
		// orderGridView.salesOrderGrid. The set rule must produce the same grid id for these
		// references to resolve.
		rules.add(rule()
				.condition(allTypes("content"))
				.output(literal("Block(layout=Vertical Flexible, visible=true) "))
				.output(placeholder("shortName", "firstLowerCase"))
				.output(literal("Catalog\n"))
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
				.output(literal("                    "))
				.output(placeholder("run"))
				.output(literal("\n                    MaterialIconButton(title=\"Actualizar\", icon=\"Refresh\", highlight=Outline, size=Small, format=airRight) refresh"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(" as Action\n"))
				.output(literal("                    MaterialIconButton(title=\"Eliminar selección...\", icon=\"Delete\", highlight=Outline, size=Small, format=airRight, visible=false) delete"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(" as Action(context=Selection) Affirmed(\"¿Está seguro que desea eliminar los elementos seleccionados?\")\n"))
				.output(literal("                    TemplateStamp(template=exportWizard, format=airRight) exportWizard"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("\n            Block(layout=Horizontal Center EndJustified)\n"))
				.output(literal("                SearchBox(collections = "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("GridView."))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid, format=airRight) searchBox"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("\n                TemplateStamp(template=setFilterListEditor) filterListEditor"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("\n\n"))
				.output(literal("	Block(layout=Vertical Flexible) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("GridView\n"))
				.output(literal("	    "))
				.output(expression()
						.output(placeholder("set"))));
		// The grid id is parent followed by capitalised name, so parent sales and name order give
		// salesOrderGrid. The content rule builds the same id from its own parent and name, so
		// both frames need equal values. Each column frame is rendered and joined with a newline.
		rules.add(rule()
				.condition(allTypes("set"))
				.output(literal("Grid(itemClass=\"io.mitenix.goros.egeasy.box.ui.model.EntitySetItem\", scrollingMark=false) "))
				.output(placeholder("parent", "firstLowerCase"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal("Grid as Selectable(multiple=true)\n"))
				.output(literal("    noItemsMessage = \"No se han encontrado elementos\"\n"))
				.output(literal("    noItemsFoundMessage = \"No se han encontrado elementos\"\n"))
				.output(literal("    pageSize = 30\n"))
				.output(literal("    "))
				.output(placeholder("column").multiple("\n")));
		// Column rules run from most to least specific: link with addressable, then link, then
		// date, then any column. Width and fixed sit inside expressions, so a column without a
		// width value prints no ", width=" fragment at all. A module value of sales gives
		// Addressable(SalesElements.locationEntity).
		rules.add(rule()
				.condition(allTypes("column","link","addressable"))
				.output(literal("Column(label=\""))
				.output(placeholder("label"))
				.output(literal("\", type="))
				.output(placeholder("columnType"))
				.output(literal(", sortable=true"))
				.output(expression()
						.output(literal(", width="))
						.output(placeholder("width")))
				.output(expression()
						.output(literal(", fixed="))
						.output(placeholder("fixed")))
				.output(literal(") "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(" as Clickable Addressable("))
				.output(placeholder("module", "firstUpperCase"))
				.output(literal("Elements.locationEntity)")));
		// A link column without addressable becomes clickable but gets no Addressable target.
		rules.add(rule()
				.condition(allTypes("column","link"))
				.output(literal("Column(label=\""))
				.output(placeholder("label"))
				.output(literal("\", type="))
				.output(placeholder("columnType"))
				.output(literal(", sortable=true"))
				.output(expression()
						.output(literal(", width="))
						.output(placeholder("width")))
				.output(expression()
						.output(literal(", fixed="))
						.output(placeholder("fixed")))
				.output(literal(") "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal(" as Clickable")));
		// Date columns always get the fixed pattern and never a width, even if the frame has one.
		rules.add(rule()
				.condition(allTypes("column","date"))
				.output(literal("Column(label=\""))
				.output(placeholder("label"))
				.output(literal("\", type="))
				.output(placeholder("columnType"))
				.output(literal(", sortable=true, pattern=\"DD/MM/YYYY HH:mm:ss\""))
				.output(expression()
						.output(literal(", fixed="))
						.output(placeholder("fixed")))
				.output(literal(") "))
				.output(placeholder("name", "firstLowerCase")));
		// The fallback column writes only the optional fixed setting; a width value on a plain
		// column is not emitted.
		rules.add(rule()
				.condition(allTypes("column"))
				.output(literal("Column(label=\""))
				.output(placeholder("label"))
				.output(literal("\", type="))
				.output(placeholder("columnType"))
				.output(literal(", sortable=true"))
				.output(expression()
						.output(literal(", fixed="))
						.output(placeholder("fixed")))
				.output(literal(") "))
				.output(placeholder("name", "firstLowerCase")));
		// A columnType maps to Date for date, Number for integer and Text for anything else. A
		// frame typed both date and integer takes Date, because that rule comes first.
		rules.add(rule()
				.condition(allTypes("columnType","date"))
				.output(literal("Date")));
		rules.add(rule()
				.condition(allTypes("columnType","integer"))
				.output(literal("Number")));
		rules.add(rule()
				.condition(allTypes("columnType"))
				.output(literal("Text")));
		// Each runOption frame renders through the runOption rule, and the results are joined with
		// single spaces. Labels Import and Export give options="Import" "Export". defaultRunOption
		// is inserted unquoted as both title and defaultOption, unlike the option labels.
		rules.add(rule()
				.condition(allTypes("run","multiple"))
				.output(literal("MaterialIconSplitButton(title="))
				.output(placeholder("defaultRunOption"))
				.output(literal(", icon=\"PlayArrow\", highlight=Outline, size=Small, format=airRight maxAddWidth, options="))
				.output(expression()
						.output(placeholder("runOption").multiple(" ")))
				.output(literal(", defaultOption="))
				.output(placeholder("defaultRunOption"))
				.output(literal(") run"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(" as Action")));
		// A single run option gives a plain icon button, using the same defaultRunOption title and
		// run + Name action id as the split button.
		rules.add(rule()
				.condition(allTypes("run"))
				.output(literal("MaterialIconButton(title="))
				.output(placeholder("defaultRunOption"))
				.output(literal(", icon=\"PlayArrow\", highlight=Outline, size=Small, format=airRight) run"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(" as Action")));
		// Wraps each option label in double quotes for the split button's options list.
		rules.add(rule()
				.condition(allTypes("runOption"))
				.output(literal("\""))
				.output(placeholder("label"))
				.output(literal("\"")));
		return rules;
	}

	/**
	 * Creates a new Engine over this template for each call, so no engine state carries over
	 * between renders.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Registers the given formatters on the engine before rendering, so placeholders can refer to
	 * them by their map keys.
	 */
	public String render(Object object, Map<String, Formatter> adapters) {
		return new Engine(this).addAll(adapters).render(object);
	}
}
