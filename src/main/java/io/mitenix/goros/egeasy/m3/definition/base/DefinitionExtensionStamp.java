/*
 * Extension keeping one container definition reference, assigned by setDefinitionContainer.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionStamp extends DefinitionExtension {
    private Definition definitionContainer;

    public void setDefinitionContainer(Definition definitionContainer) {
        this.definitionContainer = definitionContainer;
    }
}
