// Stands in for the maker's template engine, which no registry serves; written from its callers.
package io.mitenix.itrules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the types and slot values of a frame. A null value stores nothing, so its slot stays
 * absent. toFrame() copies, so it can be called again after more additions.
 */
public class FrameBuilder {
	private final List<String> types = new ArrayList<>();
	private final Map<String, List<Object>> slots = new LinkedHashMap<>();

	public FrameBuilder(String... types) {
		this.types.addAll(Arrays.asList(types));
	}

	public FrameBuilder add(String type) {
		types.add(type);
		return this;
	}

	public FrameBuilder add(String slot, Object value) {
		if (value != null) slots.computeIfAbsent(Frame.key(slot), k -> new ArrayList<>()).add(value);
		return this;
	}

	public Frame toFrame() {
		Map<String, List<Object>> copy = new LinkedHashMap<>();
		slots.forEach((slot, values) -> copy.put(slot, values.stream().map(v -> v instanceof FrameBuilder b ? b.toFrame() : v).toList()));
		return new Frame(types, copy);
	}
}
