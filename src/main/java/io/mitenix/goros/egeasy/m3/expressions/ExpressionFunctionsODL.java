/*
 * Holds the literal tokens that LibraryExpressions looks for in ODL expressions: the SQL, matrix
 * and collection function prefixes, the -> and . link separators, and the &DOMINIO property.
 */
package io.mitenix.goros.egeasy.m3.expressions;

public class ExpressionFunctionsODL {
    public static final String EXPRESSION_FUNCTION_SQL = "$SQL";
    public static final String EXPRESSION_FUNCTION_MATRIZSQL = "$MATRIZSQL";
    public static final String EXPRESSION_FUNCTION_MATRIZ = "$MATRIZ";
    public static final String EXPRESSION_FUNCTION_COLLECTION = "$COLECCION";

    public static final String EXPRESSION_NEXUS_ARROW = "->";
    public static final String EXPRESSION_NEXUS_DOT = ".";

    public static final String EXPRESSION_PROPERTY_DOMAIN = "&DOMINIO";


}
