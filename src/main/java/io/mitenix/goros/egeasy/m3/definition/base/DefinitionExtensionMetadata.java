/*
 * Adds no fields to DefinitionExtension; its class is its whole content.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionMetadata extends DefinitionExtension {
}
