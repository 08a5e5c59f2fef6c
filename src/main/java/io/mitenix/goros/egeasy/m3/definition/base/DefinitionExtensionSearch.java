/*
 * Declares no fields; its class alone is what it contributes.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionSearch extends DefinitionExtension {
}
