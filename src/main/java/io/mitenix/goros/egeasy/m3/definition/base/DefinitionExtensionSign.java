/*
 * Extension holding one reference to a container definition, set through setDefinitionContainer.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionSign extends DefinitionExtension {
    private Definition definitionContainer;

    public void setDefinitionContainer(Definition definitionContainer) {
        this.definitionContainer = definitionContainer;
    }
}
