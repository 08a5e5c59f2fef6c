/*
 * Builds Konos DSL source for one process frame as a set of itrules rules. The rule for type
 * process writes the whole file, and its placeholders hand view, display and show subframes to the
 * smaller rules below, which are picked by frame type and by the trigger each placeholder names.
 * The output holds an outer <Name>Template with the task links and an <Name>EmbeddedTemplate whose
 * tab selector switches between a state panel and one page per view. It also holds a
 * <Name>StateViewTemplate that stamps the displays, and one ViewTemplate per view. Identifiers
 * written in one rule are referenced as text in another, so changing a suffix in one rule means
 * changing it in its partner.
 */
package io.mitenix.goros.modernizing.monet.renderers.templates.konos;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.Formatter;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;
import io.mitenix.itrules.template.condition.predicates.Predicates;
import io.mitenix.itrules.template.outputs.Outputs;

import java.util.List;

public class ProcessDefinitionTemplate extends Template {

	/**
	 * Returns a fresh list on every call. Each rule that names a trigger sits before the rule for
	 * the same type without one, because that untriggered rule would also match those frames.
	 */
	@Override
	public List<Rule> ruleSet() {
		java.util.List<Rule> rules = new java.util.ArrayList<>();
		// Top-level rule. With name "purchase" and module "sales", the header links resolve to
		// SalesElements.taskBoard and SalesElements.taskTray, and the stamps point to
		// PurchaseEmbeddedTemplate and PurchaseStateViewTemplate. Imports come first: view frames
		// in use position expand to their shows' imports, then displays add their own, each on its
		// own line. The last placeholder has no trigger, so every view goes through the generic
		// view rule, which appends one ViewTemplate per view after the state view template.
		rules.add(rule().condition(Predicates.allTypes("process"))
				.output(Outputs.literal("dsl Konos\n\nuse UI\nuse Theme\n"))
				.output(Outputs.expression().output(Outputs.placeholder("view", "use").multiple("\n")))
				.output(Outputs.literal("\n"))
				.output(Outputs.expression().output(Outputs.placeholder("display", "use").multiple("\n")))
				.output(Outputs.literal("\n\nTemplate(layout=Vertical Flexible, format=smallAir) "))
				.output(Outputs.placeholder("name", "firstUpperCase"))
				.output(Outputs.literal("Template\n    Block(layout=Horizontal, format=headerSpaced) header\n        Block(layout=Vertical Flexible)\n            Block(layout=Horizontal)\n                Link(title=\"Tareas\", format=h4 middleAirRight, visible=false) tasks as Action Addressable("))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.taskBoard)\n                Link(title=\"Mis tareas\", format=h4 middleAirRight, visible=false) myTasks as Action Addressable("))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.taskTray)\n                Text(value=\"/\", format=h4 middleAirRight)\n                Text(format=h4 bold) label\n            Text(format=body2 grey) description\n\n    Block(layout=Horizontal Flexible, format=smallAirTop) > TemplateStamp(template="))
				.output(Outputs.placeholder("name", "firstUpperCase"))
				.output(Outputs.literal("EmbeddedTemplate) content\n\nTemplate(layout=Vertical Flexible) "))
				.output(Outputs.placeholder("name", "firstUpperCase"))
				.output(Outputs.literal("EmbeddedTemplate as Relative(height=100%)\n    Block(layout=Horizontal, format=bottomBordered)\n        Block(layout=Horizontal Center StartJustified, format=middleAirLeft airRight)\n            MaterialIconButton(title=\"Mostrar listado\", icon=\"ArrowBack\", size=Small, format=middleAirRight, visible=false) showCollectionBack\n            MaterialIconButton(title=\"Mostrar listado\", icon=\"Menu\", size=Small, format=middleAirRight, visible=false) showCollectionMenu\n            Block(format=middleAirLeft)\n                Text(format=bold, visible=false) label\n                Text(format=body2 grey, visible=false) description\n        Block(layout=Horizontal Flexible, format=middleAirBottom middleAirTop)\n            Block(layout=Horizontal Flexible) > InheritTemplateStamp(template=\"TaskToolbarTemplate\", owner="))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.goros) toolbar\n            Block(layout=Horizontal EndJustified)\n                MaterialIconButton(title=\"Anterior\", icon=\"KeyboardArrowLeft\", size=Small, format=airRight, visible=false) previous as SelectPreviousItem(collection=empty)\n                MaterialIconButton(title=\"Siguiente\", icon=\"KeyboardArrowRight\", size=Small, format=airRight, visible=false) next as SelectNextItem(collection=empty)\n\n    Block(layout=Horizontal) header\n        Block(layout=Vertical) headerToolbar as Relative(width=100%, offsetWidth=40px)\n            Selector viewSelector as Tabs(scrollButtons=Auto)\n                Text(value=\"Estado\") state as Option\n                "))
				.output(Outputs.expression().output(Outputs.placeholder("view", "declaration").multiple("\n")))
				.output(Outputs.literal("\n        Block(layout=Horizontal EndJustified Center)\n            MaterialIconButton(title=\"Abrir\", icon=\"ZoomOutMap\", size=Small, visible=false) openInstance as OpenLayer Addressable("))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.instance)\n\n    Block(layout=Vertical Flexible) content as Relative(height=100%)\n        Block(layout=Vertical Flexible) stateView as Conditional(header.headerToolbar.viewSelector.state) Relative(height=100%) > TemplateStamp(template="))
				.output(Outputs.placeholder("name", "firstUpperCase"))
				.output(Outputs.literal("StateViewTemplate) stateViewStamp\n        "))
				.output(Outputs.expression().output(Outputs.placeholder("view", "page").multiple("\n")))
				.output(Outputs.literal("\n\nTemplate(format=spaced) "))
				.output(Outputs.placeholder("name", "firstUpperCase"))
				.output(Outputs.literal("StateViewTemplate as Relative(height=100%)\n    Block as Conditional\n        "))
				.output(Outputs.expression().output(Outputs.placeholder("display").multiple("\n")))
				.output(Outputs.literal("\n    InheritTemplateStamp(template=\"TaskStateViewTemplate\", owner="))
				.output(Outputs.placeholder("module", "firstUpperCase"))
				.output(Outputs.literal("Elements.goros) state\n\n"))
				.output(Outputs.expression().output(Outputs.placeholder("view").multiple("\n"))));
		// Import line for a display, for example name "summary" gives "use Summary".
		rules.add(rule().condition(Predicates.all(Predicates.allTypes("display"), Predicates.trigger("use")))
				.output(Outputs.literal("use "))
				.output(Outputs.placeholder("name", "firstUpperCase")));
		// Reached inside the state view template, where the process rule renders displays without
		// a trigger. The stamp names a template built from the name with a capital first letter,
		// then viewName written unchanged, then the ViewTemplate suffix.
		rules.add(rule().condition(Predicates.allTypes("display"))
				.output(Outputs.literal("TemplateStamp(template="))
				.output(Outputs.placeholder("name", "firstUpperCase"))
				.output(Outputs.placeholder("viewName"))
				.output(Outputs.literal("ViewTemplate)")));
		// A view in "use" position adds nothing of its own and delegates to its "show" frames. No
		// leading spaces are printed, so each import line starts at the first column.
		rules.add(rule().condition(Predicates.all(Predicates.allTypes("view"), Predicates.trigger("use")))
				.output(Outputs.expression().output(Outputs.placeholder("show", "use").multiple("\n"))));
		// Adds one tab per view to viewSelector after the fixed Estado option. The option
		// identifier is the view name in lower camel case, and the page rule below builds its
		// Conditional path from the same form, so the two must change together. For example, label
		// "Pedidos" and name "Orders" give Text(value="Pedidos") orders as Option.
		rules.add(rule().condition(Predicates.all(Predicates.allTypes("view"), Predicates.trigger("declaration")))
				.output(Outputs.literal("Text(value=\""))
				.output(Outputs.placeholder("label"))
				.output(Outputs.literal("\") "))
				.output(Outputs.placeholder("name", "firstLowerCase"))
				.output(Outputs.literal(" as Option")));
		// One content block per view, shown only while its tab is selected. With definition
		// "purchase" and name "lines" it writes linesView as
		// Conditional(header.headerToolbar.viewSelector.lines) and stamps
		// PurchaseLinesViewTemplate, which is the template name the generic view rule below
		// declares.
		rules.add(rule().condition(Predicates.all(Predicates.allTypes("view"), Predicates.trigger("page")))
				.output(Outputs.literal("Block(layout=Vertical Flexible) "))
				.output(Outputs.placeholder("name", "firstLowerCase"))
				.output(Outputs.literal("View as Conditional(header.headerToolbar.viewSelector."))
				.output(Outputs.placeholder("name", "firstLowerCase"))
				.output(Outputs.literal(") Relative(height=100%) > TemplateStamp(template="))
				.output(Outputs.placeholder("definition", "firstUpperCase"))
				.output(Outputs.placeholder("name", "firstUpperCase"))
				.output(Outputs.literal("ViewTemplate) "))
				.output(Outputs.placeholder("name", "firstLowerCase"))
				.output(Outputs.literal("ViewStamp")));
		// Reached from the process rule's last placeholder, which gives no trigger. It comes after
		// the three triggered view rules because it also matches view frames. It declares
		// <Definition><Name>ViewTemplate and lists one conditional block per show through the
		// generic show rule.
		rules.add(rule().condition(Predicates.allTypes("view"))
				.output(Outputs.literal("Template(format=spaced) "))
				.output(Outputs.placeholder("definition", "firstUpperCase"))
				.output(Outputs.placeholder("name", "firstUpperCase"))
				.output(Outputs.literal("ViewTemplate as Relative(height=100%)\n    "))
				.output(Outputs.expression().output(Outputs.placeholder("show").multiple("\n"))));
		// Import for one show, called by the view use rule for each of its shows; definitionName
		// "order" gives "use Order".
		rules.add(rule().condition(Predicates.all(Predicates.allTypes("show"), Predicates.trigger("use")))
				.output(Outputs.literal("use "))
				.output(Outputs.placeholder("definitionName", "firstUpperCase")));
		// Declares the block and stamp for one show. The template name is definitionName followed
		// by viewName and the ViewTemplate suffix. Identifiers start with the definition in lower camel case,
		// for example definitionName "order" and viewName "list" give "orderListBlock" and
		// "orderListStamp".
		rules.add(rule().condition(Predicates.allTypes("show"))
				.output(Outputs.literal("Block(layout=Vertical Flexible) "))
				.output(Outputs.placeholder("definitionName", "firstLowerCase"))
				.output(Outputs.placeholder("viewName", "firstUpperCase"))
				.output(Outputs.literal("Block as Conditional Relative(height=100%) > TemplateStamp(template="))
				.output(Outputs.placeholder("definitionName", "firstUpperCase"))
				.output(Outputs.placeholder("viewName", "firstUpperCase"))
				.output(Outputs.literal("ViewTemplate) "))
				.output(Outputs.placeholder("definitionName", "firstLowerCase"))
				.output(Outputs.placeholder("viewName", "firstUpperCase"))
				.output(Outputs.literal("Stamp")));
		return rules;
	}

	/**
	 * A new engine is built on each call, so formatters added in one call never reach another.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Registers the caller's formatters on the engine before rendering, so placeholders in these
	 * rules can use formatters from the map.
	 */
	public String render(Object object, java.util.Map<String, Formatter> formatters) {
		return new Engine(this).addAll(formatters).render(object);
	}
}
