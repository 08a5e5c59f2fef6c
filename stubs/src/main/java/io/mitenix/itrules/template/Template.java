// Stands in for the maker's template engine, which no registry serves; written from its callers.
package io.mitenix.itrules.template;

import java.util.List;

/**
 * A set of rules. ruleSet() builds a new list on each call, so callers may extend it.
 */
public abstract class Template {

	public abstract List<Rule> ruleSet();

	protected Rule rule() {
		return new Rule();
	}
}
