/*
 * Extension holding one source string, replaced on each setSource call.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionExternalValuesFile extends DefinitionExtension {
    private String source;

    public void setSource(String source) {
        this.source = source;
    }
}
