// Stands in for the maker's template engine, which no registry serves; written from its callers.
package io.mitenix.itrules.template.condition;

import io.mitenix.itrules.Frame;

/**
 * Tells whether a rule applies to a frame reached through the given trigger (null: none).
 */
@FunctionalInterface
public interface Condition {
	boolean holds(Frame frame, String trigger);
}
