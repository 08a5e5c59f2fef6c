/*
 * Builds the rules that write a document's Konos entry, which in every case ends in one
 * TemplateStamp of containerDocumentTemplate named after the document. A stand-alone definition
 * wraps that stamp in its own dsl header and Template, while an embedded definition writes only
 * the stamp.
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
 * Renders a document as a stamp of the shared containerDocumentTemplate, named "<name>Stamp" as
 * java.DocumentTemplate drives it.
 */
public class DocumentTemplate extends Template {

	/**
	 * Order decides the embedded cases. The two rules without output come first, so an embedded
	 * definition also typed use or toolbar renders as empty text. The next rule catches any other
	 * embedded definition, and only after that does the plain definition rule apply.
	 */
	@Override
	public List<Rule> ruleSet() {
		List<Rule> rules = new ArrayList<>();
		// An embedded document needs no "use" line and has no toolbar.
		rules.add(rule()
				.condition(allTypes("definition", "embedded", "use")));
		rules.add(rule()
				.condition(allTypes("definition", "embedded", "toolbar")));
		rules.add(rule()
				.condition(allTypes("definition", "embedded"))
				.output(placeholder("content")));
		rules.add(rule()
				.condition(allTypes("definition"))
				.output(literal("dsl Konos\n\nuse Theme\nuse Editors\n\nTemplate(layout=Vertical Flexible) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Template\n    "))
				.output(placeholder("content")));
		// Example: a content frame named Contract gives
		// TemplateStamp(template=containerDocumentTemplate) contractStamp.
		rules.add(rule()
				.condition(allTypes("content"))
				.output(literal("TemplateStamp(template=containerDocumentTemplate) "))
				.output(placeholder("name", "firstLowerCase"))
				.output(literal("Stamp")));
		return rules;
	}

	public String render(Object object) {
		return new Engine(this).render(object);
	}

	/**
	 * Registers the given formatters before rendering with a new Engine.
	 */
	public String render(Object object, Map<String, Formatter> adapters) {
		return new Engine(this).addAll(adapters).render(object);
	}
}
