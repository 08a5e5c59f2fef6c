/*
 * Checked exception with an optional cause; Definition.extend wraps reflection errors in it.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionException extends Exception {

    public DefinitionException(String message) {
        super(message);
    }

    public DefinitionException(String message, Throwable cause) {
        super(message, cause);
    }
}
