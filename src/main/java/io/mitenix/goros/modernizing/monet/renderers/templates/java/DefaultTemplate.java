/*
 * Declares a template with a single rule that matches frames typed definition and gives it no
 * output; both render methods run a context through an engine bound to this template.
 */
package io.mitenix.goros.modernizing.monet.renderers.templates.java;

import io.mitenix.itrules.Engine;
import io.mitenix.itrules.Formatter;
import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static io.mitenix.itrules.template.condition.predicates.Predicates.*;

public class DefaultTemplate extends Template {

	@Override
	public List<Rule> ruleSet() {
		List<Rule> rules = new ArrayList<Rule>();
		rules.add(rule().condition(allTypes("definition")));
		return rules;
	}

	public String render(Object context) {
			return new Engine(DefaultTemplate.this).render(context);
		}

	/**
	 * Builds a fresh engine per call and registers the given formatters on it before rendering, so
	 * formatters never carry over between calls.
	 */
	public String render(Object context, Map<String, Formatter> formatters) {
			return new Engine(DefaultTemplate.this).addAll(formatters).render(context);
		}
}
