/*
 * Extension holding one reference to the contained definition, written by setDefinitionContained
 * and read by getDefinitionContained.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionContent extends DefinitionExtension {
    private Definition definitionContained;

    public void setDefinitionContained(Definition definitionContained) {
        this.definitionContained = definitionContained;
    }

    public Definition getDefinitionContained() {
        return definitionContained;
    }
}
