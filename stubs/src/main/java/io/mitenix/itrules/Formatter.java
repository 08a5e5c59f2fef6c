// Stands in for the maker's template engine, which no registry serves; written from its callers.
package io.mitenix.itrules;

/**
 * Turns the text of a plain slot value into the text a placeholder prints.
 */
@FunctionalInterface
public interface Formatter {
	Object format(Object value);
}
