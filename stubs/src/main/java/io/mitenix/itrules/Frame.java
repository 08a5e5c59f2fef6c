// Stands in for the maker's template engine, which no registry serves; written from its callers.
package io.mitenix.itrules;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * An immutable node to render: its types and its slots, both compared without regard to case.
 * Each slot holds its values in insertion order.
 */
public final class Frame {
	static final Frame EMPTY = new Frame(List.of(), Map.of());
	private final Set<String> types;
	private final Map<String, List<Object>> slots;

	Frame(Collection<String> types, Map<String, List<Object>> slots) {
		this.types = types.stream().map(Frame::key).collect(Collectors.toSet());
		this.slots = slots;
	}

	public boolean is(String type) {
		return types.contains(key(type));
	}

	public List<Object> values(String slot) {
		return slots.getOrDefault(key(slot), List.of());
	}

	static String key(String name) {
		return name.toLowerCase(Locale.ROOT);
	}
}
