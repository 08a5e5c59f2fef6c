/*
 * Declares no fields, so only its class carries any information.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefinitionExtensionDivision extends DefinitionExtension {
}
