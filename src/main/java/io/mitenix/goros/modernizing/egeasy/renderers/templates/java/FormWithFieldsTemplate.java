/*
 * Builds its rule set by copying FormTemplate's rules and appending FieldsTemplate's rules,
 * preserving that order.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.java;

import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;

import java.util.ArrayList;
import java.util.List;

public class FormWithFieldsTemplate extends Template {

	@Override
	public List<Rule> ruleSet() {
		List<Rule> result = new ArrayList<>(new FormTemplate().ruleSet());
		result.addAll(new FieldsTemplate().ruleSet());
		return result;
	}

}
