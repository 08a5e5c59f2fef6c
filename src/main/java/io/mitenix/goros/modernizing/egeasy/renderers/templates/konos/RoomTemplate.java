/*
 * Generates the DSL source for a room screen from a model object typed room, whose section
 * children each carry location children with name and placeName values. The room rule emits a
 * fixed header and layout. Its two section placeholders pass the use and block triggers down to
 * the section and location rules, so each location yields one use line and one Block line. The
 * rule list is built anew on every ruleSet call.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;

import java.util.ArrayList;
import java.util.List;

import static io.mitenix.itrules.template.condition.predicates.Predicates.*;
import static io.mitenix.itrules.template.outputs.Outputs.*;

public class RoomTemplate extends Template {

	@Override
	public List<Rule> ruleSet() {
		List<Rule> rules = new ArrayList<>();

		// The room name gets its first letter lower-cased and Template appended, so a name
		// Tramites gives tramitesTemplate. Five fixed blocks come before the generated ones, and
		// the notFound block closes the layout.
		rules.add(rule()
			.condition(allTypes("room"))
			.output(literal("dsl Konos\n\nuse Theme\nuse UI\nuse TaskSet\nuse Editors\n\n"))
			.output(placeholder("section", "use").multiple("\n"))
			.output(literal("\n\nTemplate(layout=Vertical Flexible) "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Template as Relative(height=100%,width=100%)\n\tBlock(layout=Vertical Flexible) locales as Relative(height=100%) Conditional > TemplateStamp(template=taskSetTemplate) localesStamp\n\tBlock(layout=Vertical Flexible) misTareas as Relative(height=100%) Conditional > TemplateStamp(template=taskSetTemplate) misTareasStamp\n\tBlock(layout=Vertical Flexible) procesos as Relative(height=100%) Conditional > TemplateStamp(template=taskSetTemplate) procesosStamp\n\tBlock(layout=Vertical Flexible) espera as Relative(height=100%) Conditional > TemplateStamp(template=taskSetTemplate) esperaStamp\n\tBlock(layout=Vertical Flexible) firma as Relative(height=100%) Conditional > TemplateStamp(template=taskSetTemplate) firmaStamp\n\n\t"))
			.output(placeholder("section", "block").multiple("\n"))
			.output(literal("\n\tBlock(layout=Vertical Flexible) notFound as Relative(height=100%) Conditional > TemplateStamp(template=panelNotFoundTemplate)")));
		// Forwards the use trigger to every location of a section, one output line per location.
		rules.add(rule()
			.condition(all(allTypes("section"), trigger("use")))
			.output(placeholder("location", "use").multiple("\n")));
		// Joins placeName and name with no separator, each with its first letter upper-cased:
		// placeName expedientes and name alta give use ExpedientesAlta.
		rules.add(rule()
			.condition(all(allTypes("location"), trigger("use")))
			.output(literal("use "))
			.output(placeholder("placeName", "firstUpperCase"))
			.output(placeholder("name", "firstUpperCase")));
		rules.add(rule()
			.condition(all(allTypes("section"), trigger("block")))
			.output(placeholder("location", "block").multiple("\n")));
		// For name alta and placeName expedientes this emits Block(layout=Vertical Flexible) alta
		// as Relative(height=100%) Conditional > TemplateStamp(template=expedientesAltaTemplate)
		// altaStamp, so the template name matches the one built by the use line.
		rules.add(rule()
			.condition(all(allTypes("location"), trigger("block")))
			.output(literal("Block(layout=Vertical Flexible) "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal(" as Relative(height=100%) Conditional > TemplateStamp(template="))
			.output(placeholder("placeName", "firstLowerCase"))
			.output(placeholder("name", "firstUpperCase"))
			.output(literal("Template) "))
			.output(placeholder("name", "firstLowerCase"))
			.output(literal("Stamp")));

		return rules;
	}

	/**
	 * Builds a new Engine around this template on each call, so no engine state carries over
	 * between renders.
	 */
	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Registers the caller's formatters on the fresh engine before rendering, so formatters given
	 * to one call are not seen by the next.
	 */
	public String render(Object object, java.util.Map<String, io.mitenix.itrules.Formatter> formatters) {
		return new Engine(this).addAll(formatters).render(object);
	}
}
