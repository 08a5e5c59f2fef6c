/*
 * Extension holding a list of strings created once; callers fill it through the list getValues
 * returns.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

import java.util.ArrayList;
import java.util.List;

public class DefinitionExtensionValues extends DefinitionExtension {
    private final List<String> values = new ArrayList<>();

    public List<String> getValues() {
        return values;
    }
}
