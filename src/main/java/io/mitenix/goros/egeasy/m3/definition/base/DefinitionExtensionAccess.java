/*
 * Extension that holds one reference to another definition, stored by the setter and returned
 * unchanged by the getter.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionAccess extends DefinitionExtension {
    private Definition definitionAccessed;

    public void setDefinitionAccessed(Definition definitionAccessed) {
        this.definitionAccessed = definitionAccessed;
    }

    public Definition getDefinitionAccessed() {
        return definitionAccessed;
    }
}
