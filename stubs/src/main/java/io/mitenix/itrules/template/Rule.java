// Stands in for the maker's template engine, which no registry serves; written from its callers.
package io.mitenix.itrules.template;

import io.mitenix.itrules.Frame;
import io.mitenix.itrules.template.condition.Condition;
import io.mitenix.itrules.template.outputs.Output;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition and the outputs written, in order, for a frame that meets it.
 */
public class Rule {
	private Condition condition = (frame, trigger) -> true;
	private final List<Output> outputs = new ArrayList<>();

	public Rule condition(Condition condition) {
		this.condition = condition;
		return this;
	}

	public Rule output(Output output) {
		outputs.add(output);
		return this;
	}

	public boolean matches(Frame frame, String trigger) {
		return condition.holds(frame, trigger);
	}

	public List<Output> outputs() {
		return outputs;
	}
}
