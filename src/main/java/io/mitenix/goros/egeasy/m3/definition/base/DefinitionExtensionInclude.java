/*
 * Extension holding a reference to the included definition, filled through setDefinitionIncluded.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionInclude extends DefinitionExtension {
    private Definition definitionIncluded;

    public void setDefinitionIncluded(Definition definitionIncluded) {
        this.definitionIncluded = definitionIncluded;
    }
}
