// Stands in for the maker's template engine, which no registry serves; written from its callers.
package io.mitenix.itrules.template.condition.predicates;

import io.mitenix.itrules.template.condition.Condition;

import java.util.Arrays;

/**
 * Rule conditions. Type and trigger names are compared without regard to case; a condition without
 * trigger() holds whatever trigger was requested.
 */
public final class Predicates {

	private Predicates() {
	}

	public static Condition allTypes(String... types) {
		return (frame, trigger) -> Arrays.stream(types).allMatch(frame::is);
	}

	public static Condition trigger(String name) {
		return (frame, trigger) -> name.equalsIgnoreCase(trigger);
	}

	public static Condition all(Condition... conditions) {
		return (frame, trigger) -> Arrays.stream(conditions).allMatch(c -> c.holds(frame, trigger));
	}
}
