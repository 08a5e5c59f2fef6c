package io.mitenix.goros.modernizing.egeasy.renderers;

import io.mitenix.itrules.Formatter;

import java.util.Map;

/**
 * Formatters added to the engine's own for definition files. The templates use only the engine's
 * casing formatters, so there are none to add.
 */
public class Formatters {
	/**
	 * The map is immutable; adding a formatter means changing this declaration.
	 */
	public static final Map<String, Formatter> all = Map.of();
}
