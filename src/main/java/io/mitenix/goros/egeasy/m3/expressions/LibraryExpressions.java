/*
 * Parses ODL expressions and SQL text to work out the columns of an entity set. getSqlExpression
 * unwraps SQL written as $SQL(...) or $MATRIZSQL(...). getColumnsBySQL splits the SELECT list
 * before the first FROM into column names and guesses a type for each from its name.
 * getEntitySetColumnsByTarget resolves a target written as Name, Source.Component or
 * Source->Target through the definition tree and the global Dictionary. A collection yields its
 * visible main-table column definitions as columns, and a catalog has its SENTENCIA SQL parsed
 * instead. getTargetExpressionFromLinkValues cuts the bracketed argument out of $COLECCION(...) or
 * $MATRIZ(...).
 */
package io.mitenix.goros.egeasy.m3.expressions;

import io.mitenix.goros.egeasy.m3.definition.base.DefInstance;
import io.mitenix.goros.egeasy.m3.definition.base.Definition;
import io.mitenix.goros.egeasy.m3.definition.dictionary.Dictionary;
import io.mitenix.goros.egeasy.m3.entity.TGBase;
import io.mitenix.goros.egeasy.m3.entity.TGTypeValue;
import io.mitenix.goros.egeasy.m3.library.LibraryDefinitions;
import io.mitenix.goros.egeasy.m3.model.MatrixColumn;
import io.mitenix.goros.egeasy.m3.utils.DefinitionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LibraryExpressions {

    //////////////////
    // expression SQL
    /////////////////

    // Functions for Expressions
    public static Boolean isSqlExpression(String Expression){
        // True for either wrapped form. The test is only a case-insensitive prefix check, so the
        // text after the function name is not validated here.
        return isMatrixSqlFunction(Expression) || isSqlFunction(Expression);
    }

    private static boolean isSqlFunction(String Expression){
        return Expression.toUpperCase().startsWith(ExpressionFunctionsODL.EXPRESSION_FUNCTION_SQL);
    }
    private static boolean isMatrixSqlFunction(String Expression){
        // $MATRIZSQL does not begin with $SQL, so this test and the $SQL test never both hold for
        // the same text.
        return Expression.toUpperCase().startsWith(ExpressionFunctionsODL.EXPRESSION_FUNCTION_MATRIZSQL);
    }

    public static boolean isExpressionSQL(String Expression){
        // Detects raw SQL rather than a wrapped function. The trailing space means a bare SELECT
        // is not matched, and leading spaces are not trimmed before the check.
        return Expression.toUpperCase().startsWith("SELECT ");
    }

    public static String getSqlExpression(String Expression){
        //if Expression = "$MATRIZSQL("SELECT ... FROM ..."
        String result=Expression.replace("\"\"","@@");
        // If the whole text does not fit the pattern, result becomes the empty string, and the
        // $SQL test that follows then fails on it.
        if (isMatrixSqlFunction(result)) result=getMatrixSqlFunction(result);
        if (isSqlFunction(result)) result=getSqlFunction(result);

        return result.replace("@@","\"");
    }

    /**
     * The leading backslash escapes the $ of the function name. The body must be exactly one
     * quoted string, with no bare quote inside, followed directly by the closing bracket.
     */
    private static final Pattern MatrizSqlFunctionPattern = Pattern.compile("\\"+ExpressionFunctionsODL.EXPRESSION_FUNCTION_MATRIZSQL+"\\(\\\"([^\\\"]*)\\\"\\)",Pattern.CASE_INSENSITIVE);

    private static String getMatrixSqlFunction(String Expression){
        return patternGroupOf(Expression,MatrizSqlFunctionPattern);
    }

    /**
     * Same as the matrix pattern, but it allows extra arguments such as ,1 after the quoted SQL,
     * up to the first closing bracket.
     */
    private static final Pattern SqlFunctionPattern = Pattern.compile("\\"+ExpressionFunctionsODL.EXPRESSION_FUNCTION_SQL+"\\(\\\"([^\\\"]*)\\\"[^\\)]*\\)",Pattern.CASE_INSENSITIVE);
    private static String getSqlFunction(String Expression){
        //if Expression = "$SQL("SELECT ... FROM ...",1)"
        return patternGroupOf(Expression,SqlFunctionPattern);
    }

    private static String patternGroupOf(String Expression,Pattern pattern){
        Matcher matcher=pattern.matcher(Expression);
        // matches() requires the whole text to fit the pattern, so any text after the closing
        // bracket gives an empty string.
        if (!matcher.matches()) return "";
        return matcher.group(1);
    }



    // get columns of select SQL expression
    private static int FindPosRBracket(String Expression, int PosBegin) {
        // Starts just after an opening bracket and finds the ')' that closes it. Nested pairs
        // raise and lower the count, and brackets inside double quotes are ignored. Returns the
        // index one past that bracket, or -1 if the text ends first. Example: in $MATRIZ(a(b)),
        // scanning from index 8, depth rises at 9, falls back to 0 at 11 and reaches -1 at 12, so
        // 13 is returned.
        int OpenBrackets = 0;
        boolean Found = false;
        boolean DoubleQuote = false;
        int PosEnd = PosBegin;
        int nLength = Expression.length();
        while ((!Found) && (PosEnd < nLength)) {
            char CurrentChar = Expression.charAt(PosEnd);

            switch (CurrentChar) {
                case '(':
                    if (!DoubleQuote)
                        OpenBrackets++;
                    break;
                case ')':
                    if (!DoubleQuote) {
                        OpenBrackets--;
                        if (OpenBrackets < 0) Found = true;
                    }
                    break;
                case '"':
                    DoubleQuote = !DoubleQuote;
                    break;
            }
            // Also runs after the match, which is why callers subtract one to leave the bracket
            // out.
            PosEnd++;
        }
        return Found ? PosEnd : -1;
    }

    private static final String AS_COLUMN_SEPARATOR=" AS ";

    private static String getColumnTitle(String Column){
        // Uses the first " AS " and keeps everything after it, untrimmed, then strips one pair of
        // quotes. Without an alias, the whole trimmed column text becomes the title.
        int pos = Column.toUpperCase().indexOf(AS_COLUMN_SEPARATOR);
        if (pos < 0)
            return trimDoubleQuotes(Column.trim());
        else
            return trimDoubleQuotes(Column.substring(pos + AS_COLUMN_SEPARATOR.length()));
    }

    public static String trimDoubleQuotes(String Value){
        // Each end is stripped on its own, so a value with only a leading or only a trailing quote
        // loses just that one, and a lone quote becomes empty.
        if (Value.startsWith("\""))
            Value = Value.substring(1);
        if (Value.endsWith("\""))
            Value = Value.substring(0, Value.length() - 1);

        return Value;
    }

    private static String getNextColumn(String Columns) {
        // Scanning starts at index 0, so a leading bracket or quote is counted too.
        int PosEof = 0;
        boolean bFound = false;
        int BracketLevel = 0;
        boolean DoubleQuote = false;
        int nLengthColumns = Columns.length();

        while ((!bFound) && (PosEof < nLengthColumns)) {
            char CurrentChar = Columns.charAt(PosEof);
            switch (CurrentChar) {
                case ',':
                    // Only a comma at bracket depth zero and outside quotes ends a column. For
                    // example, in substr(a,1,2), b the first column is substr(a,1,2).
                    bFound = (BracketLevel == 0) && (!DoubleQuote);
                    break;
                case '\"':
                    DoubleQuote = !DoubleQuote;
                    break;
                case '(':
                    BracketLevel++;
                    break;
                case ')':
                    BracketLevel--;
                    break;
            }
            PosEof++;
        }
        // take the text before the separating ','
        if (bFound) {
            return Columns.substring(0, PosEof - 1);
        } else {
            // With no separating comma left, the whole remaining text is the last column.
            return Columns;
        }
    }

    private static String getColumnName(String ColumnExpression){
        // Picks the alias in three steps. First it takes the text after the last " AS ". Failing
        // that, on the trimmed text it takes the text before a trailing " AS". Failing that, it
        // takes the text after the first space, as in u.nombre usuario. Example: u.nombre AS
        // "Usuario" gives Usuario once the quotes are stripped.
        int pos = ColumnExpression.toUpperCase().lastIndexOf(AS_COLUMN_SEPARATOR);
        String columnData = null;
        if (pos >= 0)
            columnData = ColumnExpression.substring(pos + AS_COLUMN_SEPARATOR.length()).trim();
        else {
            ColumnExpression = ColumnExpression.trim();
            pos = ColumnExpression.toUpperCase().lastIndexOf(" "+AS_COLUMN_SEPARATOR.trim());
            if (pos >= 0)
                columnData = ColumnExpression.substring(0,pos);
            else{
                pos = ColumnExpression.indexOf(" ");
                if (pos >= 0)
                    columnData = ColumnExpression.substring(pos+1).trim();
            }
        }

        String columnName= "";
        if (columnData!=null && !columnData.isEmpty())
            columnName=trimDoubleQuotes(columnData);
        else {
            pos = ColumnExpression.lastIndexOf(".");
            // With no alias found, the part after the last dot is used, so t.name gives name.
            // Without a dot, lastIndexOf returns -1 and substring(0) keeps the whole text; a dot
            // at index 0 also keeps it whole.
            columnName= pos == 0 ? ColumnExpression : ColumnExpression.substring(pos + 1);
        }
        return columnName.trim();
    }

    private static String extractColumnValue(String sqlColumns, String sqlColumnValue) {
        // Drops the column just taken from the front of the list. The separating comma then leads
        // and is removed, leaving the rest untrimmed. Example: "rrc, fecha_alta" becomes "
        // fecha_alta". For the last column the remainder is empty, which ends the caller's loop.
        sqlColumns = sqlColumns.substring(sqlColumnValue.length()).trim();
        if (sqlColumns.startsWith(",")) {
            sqlColumns = sqlColumns.substring(1);
        }
        return sqlColumns;
    }

    public static List<MatrixColumn> getColumnsBySQL(String sql) throws Exception{
        // MatrixColumn::new receives each column name together with its type code from typeOf.
        return getSQLColumns(sql,MatrixColumn::new);
    }

    private static final String SQLSelectToken = "SELECT ";
    private static final String SQLFromToken = " FROM ";

    private static <T> List<T> getSQLColumns(String SQL,BiFunction<String,Integer,T> columnsConsumer) throws Exception {
        // return the name and type of the columns of a SQL Expression
        String TmpSQL = SQL.trim();
        String indexSQL = TmpSQL.toUpperCase();
        // Only text that starts with "SELECT " after trimming, in any letter case, is parsed;
        // anything else gives an empty immutable list.
        if (!indexSQL.startsWith(SQLSelectToken))
            return Collections.emptyList();

        // find position of First FROM token
        int PosFrom = indexSQL.indexOf(SQLFromToken);
        // The first " FROM " marks the end of the column list. A query without one throws a
        // RuntimeException that includes the trimmed query.
        if (PosFrom == 0)
            return Collections.emptyList();
        else if (PosFrom < 0)
            throw new RuntimeException(String.format("Invalid SQL query: %s", TmpSQL));

        List<T> columns=new ArrayList<>();

        // get columns text before FROM keyword
        String sqlColumns = TmpSQL.substring(SQLSelectToken.length(), PosFrom);

        // Worked example: SELECT rrc, fecha_alta, u.nombre AS Usuario FROM usuarios u gives the
        // list text "rrc, fecha_alta, u.nombre AS Usuario". rrc is skipped as a default column,
        // fecha_alta gets varDate, and Usuario gets varString.
        while (!sqlColumns.isEmpty()) {
            // next column, skipping commas inside brackets or quotes
            String sqlColumnValue = getNextColumn(sqlColumns);
            if (sqlColumnValue == null) {
                break;
            }
            sqlColumns = extractColumnValue(sqlColumns, sqlColumnValue);
            String sqlColumnName = getColumnName(sqlColumnValue);
            // RRC, DRC, NAME and FILE_ID are dropped in any letter case, so they never appear in
            // the result.
            if (!isDefaultEntitySetColumn(sqlColumnName))
                columns.add(columnsConsumer.apply(sqlColumnName,typeOf(sqlColumnName)));
        }
        return columns;
    }

    /**
     * Names meaning a date or "modificado"/"modified" get varDate, and all others get varString.
     * These are the same codes that getCollectionColumnTypeValue uses for dates and strings.
     */
    private static Integer typeOf(String sqlColumnName) {
        Integer type;
        // Matching works on whole underscore-separated parts: fecha_alta and alta_fecha count as
        // dates, but fechaalta does not.
        if (sqlColumnName.toLowerCase().equals("fecha") ||
                sqlColumnName.toLowerCase().equals("date") ||
                sqlColumnName.toLowerCase().startsWith("fecha_") ||
                sqlColumnName.toLowerCase().startsWith("date_") ||
                sqlColumnName.toLowerCase().contains("_fecha_") ||
                sqlColumnName.toLowerCase().contains("_date_") ||
                sqlColumnName.toLowerCase().endsWith("_fecha") ||
                sqlColumnName.toLowerCase().endsWith("_date") ||
                sqlColumnName.toLowerCase().equals("modificado") ||
                sqlColumnName.toLowerCase().equals("modified"))
            type= TGBase.varDate;
        else
            //pte: determinar según metadatos en BD. If Employee.Name is varchar
            type=TGBase.varString;
        return type;
    }

    private static boolean isDefaultEntitySetColumn(String columnName) {
        columnName = columnName.toUpperCase();
        return columnName.equals("RRC") ||
                columnName.equals("DRC") ||
                columnName.equals("NAME") ||
                columnName.equals("FILE_ID");
    }

    //////////////////
    // end functions for expression SQL
    //////////////////

    public static String getTargetExpressionFromLinkValues(String Expression){
        // $COLECCION is searched first, then $MATRIZ. The +1 skips the opening bracket, which must
        // directly follow the name. Example: $MATRIZ(a(b)) yields a(b). Null is returned when
        // neither name is present or no matching closing bracket is found.
        int posBegin = Expression.toUpperCase().indexOf(ExpressionFunctionsODL.EXPRESSION_FUNCTION_COLLECTION);
        if (posBegin<0) {
            posBegin = Expression.toUpperCase().indexOf(ExpressionFunctionsODL.EXPRESSION_FUNCTION_MATRIZ);
            if (posBegin < 0)
                return null;
            posBegin = posBegin + ExpressionFunctionsODL.EXPRESSION_FUNCTION_MATRIZ.length()+1;
        }
        else
            posBegin = posBegin + ExpressionFunctionsODL.EXPRESSION_FUNCTION_COLLECTION.length()+1;
        final int posEnd = FindPosRBracket(Expression, posBegin);
        // posEnd is one past the closing bracket, so posEnd-1 leaves the bracket out.
        return (posEnd > 0) ? Expression.substring(posBegin, posEnd-1) : null;
    }

    //////////////////
    // function $function->({definition}, target) in ODL expressions
    //$function -> {target of definition} {target of def of target}.........{target of target of definitio}
    /////////////////

    //get the column list structure ("column_title","access_mode",)
    public static List<MatrixColumn> getEntitySetColumnsByTarget (Definition definition, String target) throws Exception {
        // Stays null when no step resolves the target, which leads to the empty list at the end.
        Definition defComponent=null;

        // target = target of component of definition or reference passed
        // eg : findDefinition("Pedido", this, ...)
        if (!isReferencered(target)) {
            defComponent=findDefinitionComponent(definition,target);
            if (defComponent==null)
                {
                // target = {SystemObject}.Component: look for the component inside the collection or catalog of the system object
                String source = getSource(target);
                String componentTarget = getTarget(target);
                // getSource and getTarget split at the first dot; when there is no dot past index
                // zero, both return null.
                Definition defSystemObject = findDefinitionSystemObject(source);
                if (defSystemObject != null)
                    defComponent = findDefinitionComponent(defSystemObject, componentTarget);
            }
        }
        else{
            // For Source->Target, the part before the first -> picks the starting definition. That
            // is the domain collection when it reads &DOMINIO (brackets allowed, any letter case),
            // otherwise a component found by name. The part after the arrow is then resolved from
            // it by getTargetDefinition.
            String source=getSourceReference(target);
            String componentTarget=getTargetReference(target);
            defComponent= isDomainExpression(source)
                    ? getDomainDefinition(definition)
                    : findDefinitionComponent(definition,source);
            if (defComponent!=null)
                defComponent=getTargetDefinition(defComponent,componentTarget);
        }

        // The catalog branch can return null when the catalog has no SENTENCIA text, while an
        // unresolved target or any other kind of definition gives an empty list.
        if (DefinitionUtils.isCollectionDefinition(defComponent))
            return getEntitySetColumnsByCollection(defComponent);
        else if (DefinitionUtils.isCatalogDefinition(defComponent))
            return  getEntitySetColumnsByCatalog(defComponent);
        else
            return Collections.emptyList();
    }



    private static boolean isReferencered(String Expression){
        int pos=Expression.indexOf(ExpressionFunctionsODL.EXPRESSION_NEXUS_ARROW);
        // An arrow at index 0 does not count, so ->X is treated as a plain target.
        return pos>0;
    }

    private static String getSourceReference(String Expression){
        int pos=Expression.indexOf(ExpressionFunctionsODL.EXPRESSION_NEXUS_ARROW);
        return (pos>0)? Expression.substring(0,pos).trim() : null;
    }

    private static String getTargetReference(String Expression){
        int pos=Expression.indexOf(ExpressionFunctionsODL.EXPRESSION_NEXUS_ARROW);
        // pos+2 skips the two characters of ->.
        return (pos>0)? Expression.substring(pos+2).trim() : null;
    }

    private static Definition findDefinitionComponent(Definition definition, String target) {
        return LibraryDefinitions.findDefinition(target,definition,true);
    }

    private static String getSource(String Expression){
        int pos=Expression.indexOf(ExpressionFunctionsODL.EXPRESSION_NEXUS_DOT);
        return (pos>0)? Expression.substring(0,pos).trim() : null;
    }
    private static String getTarget(String Expression){
        int pos=Expression.indexOf(ExpressionFunctionsODL.EXPRESSION_NEXUS_DOT);
        return (pos>0)? Expression.substring(pos+1).trim() : null;
    }

    private static boolean isDomainExpression(String source) {
        // Square brackets are stripped first, so [&Dominio] also matches.
        return trimSquares(source).toUpperCase()
                .equals(ExpressionFunctionsODL.EXPRESSION_PROPERTY_DOMAIN);
    }

    private static Definition getDomainDefinition(Definition definition) {
        // Walks up to the owning container, then follows that container's REFERENCIAS.COLECCION
        // id; returns null if either step fails.
        Definition defContainer=getDefContainerByDomain(definition);
        return defContainer == null ? null : getDefinitionByAttributeCollection(defContainer);
    }

    private static Definition getDefContainerByDomain(Definition definition) {
        // Recurses through each DefInstance's domain until a container is reached; any other kind
        // of definition stops the walk with null.
        if (DefinitionUtils.isContainerDefinition(definition))
            return definition;
        else if (definition instanceof DefInstance)
            return getDefContainerByDomain(((DefInstance) definition).getDomain());
        else
            return null;
    }

    private static Definition getDefinitionByAttributeCollection(Definition defContainer) {
        String refCollection= defContainer.getAttributes().findAttribute("REFERENCIAS.COLECCION").stream().findFirst().orElse(null);
        // The attribute holds a numeric definition id. A missing value maps to -1, and ids of zero
        // or below are not looked up. A non-numeric value makes parseInt throw
        // NumberFormatException.
        int drc = (refCollection != null) ? Integer.parseInt(refCollection) : -1;
        return (drc > 0) ? LibraryDefinitions.findDefinition(drc, Dictionary.getInstance().getDefinitions()) : null;
    }

    private static Definition findDefinitionSystemObject(String definitionName) {
        // Looks the name up among all dictionary definitions. For a container, it returns the
        // first child that is a collection or a catalog; otherwise it returns null.
        Definition defSystemObject=LibraryDefinitions.findDefinition(definitionName,Dictionary.getInstance().getDefinitions());
        return DefinitionUtils.isContainerDefinition(defSystemObject)
                ?defSystemObject.getDefinitions().stream()
                    .filter(v->DefinitionUtils.isCollectionDefinition(v) || DefinitionUtils.isCatalogDefinition(v))
                    .findFirst()
                    .orElse(null)
                    : null;
    }



    //get columns of EntitySet from Column Definitions of Collection Definition
    public static List<MatrixColumn> getEntitySetColumnsByCollection (Definition defComponent) {
        // Keeps child definitions that are visible columns of the collection's own table, in child
        // order. Each column type comes from COLUMNA_BD.TIPO, or tvUnknown when that is missing,
        // and is then mapped by getCollectionColumnTypeValue.
        List<MatrixColumn> columns=new ArrayList<MatrixColumn>();

        for (Definition def : defComponent.getDefinitions()) {
            if (DefinitionUtils.isColumnDefinition(def)
                    && def.isVisible()
                    && isMainTableColumn(defComponent,def)) {
                String ColumnTypeValue=def.getAttributes().findAttribute("COLUMNA_BD.TIPO").stream().findFirst().orElse(null);
                // A non-numeric type string makes parseInt throw NumberFormatException.
                int columnType= (ColumnTypeValue != null) ? Integer.parseInt(ColumnTypeValue) : TGTypeValue.tvUnknown.intValue();
                columns.add(new MatrixColumn(def.getName(), getCollectionColumnTypeValue(columnType)));
                }
            }
        return columns;
    }

    private static boolean isMainTableColumn(Definition collectionDefinition, Definition columnDefinition) {
        // A column stored as table.column counts only when the part before the first dot equals
        // NOMBRE_TABLA, ignoring case. Without either attribute, or without a dot, the column is
        // kept. Example: table PEDIDOS keeps pedidos.fecha and drops clientes.nombre.
        String tableName=collectionDefinition.getAttributes().findAttribute("NOMBRE_TABLA").stream().findFirst().orElse(null);
        String columnName=columnDefinition.getAttributes().findAttribute("COLUMNA_BD.NOMBRE").stream().findFirst().orElse(null);

        if(tableName!=null && columnName!=null && columnName.contains(".")){
            String prefix=columnName.substring(0,columnName.indexOf("."));
            return tableName.equalsIgnoreCase(prefix);
        }else
            return true;
    }

    //get columns of EntitySet from SELECT expressions of Catalog
    public static List<MatrixColumn>  getEntitySetColumnsByCatalog(Definition defComponent) throws Exception {
        // SENTENCIA holds the catalog's SELECT text. Exceptions from getColumnsBySQL propagate,
        // and a missing or empty sentence gives null rather than an empty list.
        String sql=defComponent.getAttributes().findAttribute("SENTENCIA").stream().findFirst().orElse(null);
        return (sql!=null && !sql.isEmpty()) ? getColumnsBySQL(sql) : null;
    }

    //get the target definition of a reference, container or collection definition
    private static Definition getTargetDefinition (Definition defReference, String target){
        // For a field reference, follows VINCULO.DEFINICION to a dictionary definition and ignores
        // target. For a container, finds target by name inside it. For a collection, returns the
        // collection itself only when target, with brackets removed, equals its ETIQUETA label
        // exactly.
        if (DefinitionUtils.isFieldReferenceDefinition(defReference)) {
            int drcReferenced=getReferencedDefinition(defReference);
            return (drcReferenced<0) ? null : LibraryDefinitions.findDefinition(drcReferenced,Dictionary.getInstance().getDefinitions()) ;
        }else if (DefinitionUtils.isContainerDefinition(defReference))
            return LibraryDefinitions.findDefinition(target,defReference,true);
        else if (DefinitionUtils.isCollectionDefinition(defReference)) {
            target=trimSquares(target);
            String definitionLabel=defReference.getAttributes().findAttribute("ETIQUETA").stream().findFirst().orElse(null);
            // A missing label never equals the target, so that case gives null.
            return target.equals(definitionLabel) ? defReference : null;
        }
        else
            return null;
    }

    private static int getReferencedDefinition(Definition defReference){
        String linkDefinition = DefinitionUtils.getDefinitionAttributeValue(defReference, "VINCULO.DEFINICION");
        // -1 stands for no link, which the caller turns into null.
        return(linkDefinition != null) ? Integer.parseInt(linkDefinition) : -1;
    }

    // return the expression without the first and last square brackets if they exist
    public static String trimSquares(String Expression){
        // Each bracket is removed on its own, so [a becomes a and a] becomes a.
        if (Expression == null)
            return null;
        if (Expression.startsWith("["))
            Expression = Expression.substring(1);
        if (Expression.endsWith("]"))
            Expression = Expression.substring(0,Expression.length()-1);
        return Expression;
    }

    /**
     * Maps the stored column type to the same numeric codes that typeOf uses. Unknown types fall
     * back to varString.
     */
    private static Integer getCollectionColumnTypeValue(int TypeValue){
        if (TypeValue == TGTypeValue.tvString.intValue())
            return TGBase.varString;
        if (TypeValue == TGTypeValue.tvDate.intValue())
            return TGBase.varDate;
        if (TypeValue == TGTypeValue.tvDateTime.intValue())
            return TGBase.varDate;
        if (TypeValue == TGTypeValue.tvReal.intValue())
            return TGBase.varDouble;
        if (TypeValue == TGTypeValue.tvBoolean.intValue())
            return TGBase.varBoolean;
        if (TypeValue == TGTypeValue.tvInteger.intValue())
            return TGBase.varInteger;
        if (TypeValue == TGTypeValue.tvCurrency.intValue())
            return TGBase.varCurrency;
        return TGBase.varString;
    }

}
