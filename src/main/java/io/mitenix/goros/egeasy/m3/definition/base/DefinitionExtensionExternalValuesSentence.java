/*
 * Extension keeping a single source string, which setSource overwrites.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionExternalValuesSentence extends DefinitionExtension {
    private String source;

    public void setSource(String source) {
        this.source = source;
    }
}
