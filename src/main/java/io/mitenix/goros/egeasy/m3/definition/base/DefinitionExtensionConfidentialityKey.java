/*
 * Extension keeping a resource definition and a field definition, each assigned through a separate
 * setter.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionConfidentialityKey extends DefinitionExtension {
    private Definition definitionResource;
    private Definition definitionField;

    public void setDefinitionResource(Definition definitionResource) {
        this.definitionResource = definitionResource;
    }

    public void setDefinitionField(Definition definitionField) {
        this.definitionField = definitionField;
    }
}
