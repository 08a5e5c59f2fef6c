/*
 * Extends TGEntity with a set of values: a TGMatrix of elements, the source they come from,
 * conditions, column names and column type codes, a total count and a load status. The constructor
 * creates the matrix and the lists. Source type, source, count and status stay unset until their
 * setters are called.
 */
package io.mitenix.goros.egeasy.m3.entity;

public class TGEnumeration extends TGEntity {
    private TGMatrix elements;

    public TGEnumeration(){
        super();
        elements = new TGMatrix();
        conditions = new TGStringList();
        columns = new TGStringList();
        columnTypes = new TGArrayInteger();
    }

    public TGMatrix getElements(){
        return elements;
    }

    private TGEnumerationSourceType sourceType;
    public TGEnumerationSourceType getSourceType(){ return sourceType; }
    /**
     * Stored as an untyped Object that this class never reads itself.
     */
    private Object source;
    public Object getSource(){ return source; }
    private TGStringList conditions;
    public TGStringList getConditions(){ return conditions; }
    private TGStringList columns;
    public TGStringList getColumns(){ return columns; }
    private TGArrayInteger columnTypes;
    public TGArrayInteger getColumnTypes(){ return columnTypes; }
    /**
     * Kept apart from the matrix row count; nothing here ties the two together.
     */
    private int totalCount;
    public int getTotalCount(){ return totalCount; }
    /**
     * Null until setStatus is called, rather than rsNotLoaded.
     */
    private TGEnumerationStatus status;
    public TGEnumerationStatus getStatus(){ return status; }

    public void setSourceType(TGEnumerationSourceType value){
        sourceType = value;
    }

    public void setSource(Object value){
        source = value;
    }

    public void setTotalCount(int value){
        totalCount = value;
    }

    public void setStatus(TGEnumerationStatus value){
        status = value;
    }

}
