// Stands in for the maker's template engine, which no registry serves; written from its callers.
package io.mitenix.itrules;

import io.mitenix.itrules.template.Rule;
import io.mitenix.itrules.template.Template;
import io.mitenix.itrules.template.outputs.Output;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Renders frames with the rules of a template: the first rule whose condition holds for the frame
 * and the requested trigger writes it; a frame no rule matches renders as "".
 */
public class Engine {
	private final List<Rule> rules;
	private final Map<String, Formatter> formatters = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public Engine(Template template) {
		this.rules = template.ruleSet();
		formatters.put("firstUpperCase", value -> first(value.toString(), true));
		formatters.put("firstLowerCase", value -> first(value.toString(), false));
		formatters.put("lowerCase", value -> value.toString().toLowerCase(Locale.ROOT));
	}

	public Engine addAll(Map<String, Formatter> formatters) {
		if (formatters != null) this.formatters.putAll(formatters);
		return this;
	}

	public String render(Object object) {
		return item(object, null);
	}

	// A frame is rendered with the name as trigger. A plain value prints as text through the
	// formatter of that name; a name that is no formatter may still pick a trigger-only rule.
	private String item(Object value, String name) {
		if (value instanceof Frame frame) return rendered(frame, name, "");
		String text = String.valueOf(value);
		if (name == null) return text;
		Formatter formatter = formatters.get(name);
		return formatter != null ? String.valueOf(formatter.format(text)) : rendered(Frame.EMPTY, name, text);
	}

	private String rendered(Frame frame, String trigger, String unmatched) {
		for (Rule rule : rules) {
			if (!rule.matches(frame, trigger)) continue;
			StringBuilder out = new StringBuilder();
			rule.outputs().forEach(output -> write(output, frame, out));
			return out.toString();
		}
		return unmatched;
	}

	private void write(Output output, Frame frame, StringBuilder out) {
		if (output instanceof Output.Literal literal) out.append(literal.text());
		else if (output instanceof Output.Expression expression) {
			boolean present = expression.outputs().stream().allMatch(o -> !(o instanceof Output.Placeholder p) || !frame.values(p.slot()).isEmpty());
			if (present) expression.outputs().forEach(o -> write(o, frame, out));
		} else if (output instanceof Output.Placeholder placeholder) {
			String text = frame.values(placeholder.slot()).stream()
				.map(value -> item(value, placeholder.name()))
				.collect(Collectors.joining(placeholder.separator() == null ? "" : placeholder.separator()));
			out.append(text.replace("\n", "\n" + indentation(out)));
		}
	}

	// Leading spaces and tabs of the line the output currently ends on.
	private static String indentation(StringBuilder out) {
		int start = out.lastIndexOf("\n") + 1;
		int end = start;
		while (end < out.length() && (out.charAt(end) == ' ' || out.charAt(end) == '\t')) end++;
		return out.substring(start, end);
	}

	private static String first(String text, boolean upper) {
		if (text.isEmpty()) return text;
		String head = text.substring(0, 1);
		return (upper ? head.toUpperCase(Locale.ROOT) : head.toLowerCase(Locale.ROOT)) + text.substring(1);
	}
}
