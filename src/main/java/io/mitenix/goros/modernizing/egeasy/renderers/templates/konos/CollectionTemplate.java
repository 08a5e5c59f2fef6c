/*
 * Builds the itrules rule set that turns an entity collection frame into Konos text. One rule lays
 * out the catalog block, three ordered rules pick the shape of the add button, one formats each
 * add option, and the CatalogTemplate rules are appended after them. The content rule pulls the
 * button in through its "add" slot, which lands on the first add rule that matches, and the
 * split-button rule in turn pulls each "addOption" frame through the option rule. Component names
 * are assembled from the frame's name, shortName and parent values with the first letter lower- or
 * upper-cased.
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

/**
 * Renders the Konos UI definition of an entity collection: the catalog layout plus an add button
 * (t<Name>.add<Name>) whose options create the collection's entity types.
 */
public class CollectionTemplate extends Template {

	/**
	 * The collection rules come first and the catalog rules after them, so this content rule
	 * answers "content" frames before the catalog one does.
	 */
	@Override
	public List<Rule> ruleSet() {
		List<Rule> rules = new ArrayList<>();
		// Catalog layout. The toolbar and the search box both point at the same grid,
		// <name>GridView.<parent><Name>Grid, so for name "orders" and parent "sales" each renders
		// ordersGridView.salesOrdersGrid. The block ids come from shortName instead: shortName
		// "ord" gives ordCatalog, ordCT, ordCT1 and ordCT2. The "add" slot is answered by the add
		// rules below. The "set" slot is wrapped in an expression, so when the frame has no set
		// the GridView block ends after its indent with nothing written.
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
				.output(placeholder("add"))
				.output(literal("\n                    "))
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
		// With no creatable type the button stays, read-only, because the Java wires it anyway.
		rules.add(rule()
				.condition(allTypes("add", "empty"))
				.output(literal("MaterialIconButton(title=\"Añadir\", icon=\"Add\", highlight=Outline, size=Small, format=airRight) add"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(" as Action Readonly")));
		// Several types: a split button whose option texts are the "Añadir <label>" strings the
		// Java compares e.option() with.
		rules.add(rule()
				.condition(allTypes("add", "multiple"))
				.output(literal("MaterialIconSplitButton(title="))
				.output(placeholder("defaultAddOption"))
				.output(literal(", icon=\"Add\", highlight=Outline, size=Small, format=airRight maxAddWidth, options="))
				.output(expression()
						.output(placeholder("addOption").multiple(" ")))
				.output(literal(", defaultOption="))
				.output(placeholder("defaultAddOption"))
				.output(literal(") add"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(" as Action")));
		// Single creatable type: a plain button titled with the default option. Any add frame
		// meets this condition, so it has to stay after the empty and multiple rules, or it would
		// shadow both of them.
		rules.add(rule()
				.condition(allTypes("add"))
				.output(literal("MaterialIconButton(title="))
				.output(placeholder("defaultAddOption"))
				.output(literal(", icon=\"Add\", highlight=Outline, size=Small, format=airRight) add"))
				.output(placeholder("name", "firstUpperCase"))
				.output(literal(" as Action")));
		// Each option becomes a quoted string, so a label Informe yields "Añadir Informe" with the
		// quotes included. The multiple rule joins several of them with single spaces, e.g.
		// options="Añadir Informe" "Añadir Acta".
		rules.add(rule()
				.condition(allTypes("addOption"))
				.output(literal("\"Añadir "))
				.output(placeholder("label"))
				.output(literal("\"")));
		// The catalog rules are added last, so they see only frames that none of the rules above
		// matched, and a content frame never reaches them.
		rules.addAll(new CatalogTemplate().ruleSet());
		return rules;
	}

	/**
	 * Builds a new Engine on each call, so no rendering state is kept between calls, and renders
	 * the frame with no extra formatters.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Same as render(Object), but first registers the given formatters on the engine, so
	 * placeholders can use them by key.
	 */
	public String render(Object object, Map<String, Formatter> adapters) {
		return new Engine(this).addAll(adapters).render(object);
	}
}
