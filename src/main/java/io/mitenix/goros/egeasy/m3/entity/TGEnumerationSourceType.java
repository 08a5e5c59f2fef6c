/*
 * Names the kinds of source an enumeration's values can come from, such as SQL, definitions, field
 * tables, collections, catalogs and variables.
 */
package io.mitenix.goros.egeasy.m3.entity;

public enum  TGEnumerationSourceType {
        srSQLValues,
        srDefinitionValues,
        srFieldTableValues,
        srFieldCheckTableValues,
        srEnumerationValues,
        srEntitySetValues,
        srCollectionValues,
        srCatalogValues,
        srVariableValues,
        srClassifierValues;

}
