// Stands in for the maker's template engine, which no registry serves; written from its callers.
package io.mitenix.itrules.template.outputs;

import java.util.ArrayList;

/**
 * Factories of the outputs rules write. placeholder(slot, name) reads the slot; the optional name
 * is a formatter for plain values and the trigger for frames.
 */
public final class Outputs {

	private Outputs() {
	}

	public static Output literal(String text) {
		return new Output.Literal(text);
	}

	public static Output.Placeholder placeholder(String slot, String... names) {
		return new Output.Placeholder(slot, names.length == 0 ? null : names[0], null);
	}

	public static Output.Expression expression() {
		return new Output.Expression(new ArrayList<>());
	}
}
