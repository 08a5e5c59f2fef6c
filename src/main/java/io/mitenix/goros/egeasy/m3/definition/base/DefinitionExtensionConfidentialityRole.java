/*
 * Extension holding a single definition reference, to a role, filled by its setter.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionConfidentialityRole extends DefinitionExtension {
    private Definition definitionRole;

    public void setDefinitionRole(Definition definitionRole) {
        this.definitionRole = definitionRole;
    }
}
