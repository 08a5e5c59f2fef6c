/*
 * Extension holding a reference to the located definition, with a matching getter and setter for
 * it.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionLocation extends DefinitionExtension {
    private Definition definitionLocated;

    public Definition getDefinitionLocated() {
        return definitionLocated;
    }

    public void setDefinitionLocated(Definition definitionLocated) {
        this.definitionLocated = definitionLocated;
    }
}
