/*
 * Generates the Java text for an embedded document definition, giving output only for its refresh
 * part. A definition node marked init or refresh is passed on to its content placeholder with that
 * word as the trigger. The content rules then choose the text by trigger. Init, declaration,
 * dirty, reset and focus yield no text.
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

public class DocumentTemplate extends Template {

	@Override
	public List<Rule> ruleSet() {
		List<Rule> rules = new ArrayList<>();
		// A rule with a condition but no output matches these nodes and contributes no text.
		rules.add(rule().condition(allTypes("definition","embedded","declaration")));
		// The second placeholder argument is the trigger that the content rules check, so init and
		// refresh select different content rules.
		rules.add(rule().condition(allTypes("definition","embedded","init")).output(placeholder("content","init")));
		rules.add(rule().condition(allTypes("definition","embedded","refresh")).output(placeholder("content","refresh")));
		rules.add(rule().condition(allTypes("definition","embedded","dirty")));
		rules.add(rule().condition(allTypes("definition","embedded","reset")));
		rules.add(rule().condition(allTypes("definition","embedded","focus")));
		rules.add(rule().condition(all(allTypes("content"),trigger("init"))));
		// Emits a refresh body around a stamp variable named from the first-lowercased name, e.g.
		// name "Invoice" gives "invoiceStamp". If the stamp is dirty it only reapplies readonly,
		// refreshes and returns. Otherwise it loads the container and sets the container and
		// openable document before the same readonly and refresh calls.
		rules.add(rule().condition(all(allTypes("content"),trigger("refresh"))).output(literal("if (")).output(placeholder("name","firstLowerCase")).output(literal("Stamp.dirty()) {\n    "))
				.output(placeholder("name","firstLowerCase")).output(literal("Stamp.readonly(readonly);\n    ")).output(placeholder("name","firstLowerCase")).output(literal("Stamp.refresh();\n    return;\n}\nTGResource container = loadContainer();\n"))
				.output(placeholder("name","firstLowerCase")).output(literal("Stamp.container(container);\n")).output(placeholder("name","firstLowerCase")).output(literal("Stamp.component(LibraryDocuments.getOpenableDocument((TGContainer) container));\n"))
				.output(placeholder("name","firstLowerCase")).output(literal("Stamp.readonly(readonly);\n")).output(placeholder("name","firstLowerCase")).output(literal("Stamp.refresh();")));
		return rules;
	}

	public String render(Object object) {
		return new Engine(this).render(object);
	}

	public String render(Object object, Map<String, Formatter> customFormatters) {
		// The custom formatters are added to a fresh engine before rendering, so they apply to
		// this call only.
		return new Engine(this).addAll(customFormatters).render(object);
	}
}
