package io.mitenix.goros.egeasy.m3.definition.base;

/**
 * Extra data a definition carries after its members in the dictionary stream; the subclass is
 * chosen by the definition's code byte.
 */
public abstract class DefinitionExtension {
}
