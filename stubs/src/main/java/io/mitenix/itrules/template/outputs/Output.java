// Stands in for the maker's template engine, which no registry serves; written from its callers.
package io.mitenix.itrules.template.outputs;

import java.util.List;

/**
 * What a rule writes: fixed text, a slot's values, or an expression written only when every slot
 * it names is present.
 */
public interface Output {

	record Literal(String text) implements Output {
	}

	record Placeholder(String slot, String name, String separator) implements Output {
		public Placeholder multiple(String separator) {
			return new Placeholder(slot, name, separator);
		}
	}

	record Expression(List<Output> outputs) implements Output {
		public Expression output(Output output) {
			outputs.add(output);
			return this;
		}
	}
}
