/*
 * Defines value type codes and a two-way map between most of them and short names. getTypeName
 * turns a code into its name and getTypeCode turns a name back into its code. Each falls back to a
 * default for anything not in the map.
 */
package io.mitenix.goros.egeasy.m3.entity;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;

public class TGTypeValue {
    public static final Integer tvVariant =-1;          // не определен
    public static final Integer tvUnknown =0;
    public static final Integer tvInteger =1;           // целое
    public static final Integer tvReal    =2;        // действительное
    public static final Integer tvString  =3;        // символьная строка
    public static final Integer tvBoolean =4;        // булевское
    public static final Integer tvDate    =5;           // дата
    public static final Integer tvCurrency=6;        // денежное
    public static final Integer tvMatrix  =7;          // матрица
    public static final Integer tvMemo    =8;            // memo
    public static final Integer tvNil     =9;             // без значения
    public static final Integer tvDateTime=120;        // дата и время

    /**
     * tvVariant, tvUnknown and tvDateTime have no entry, so their names come out as "unknown" and
     * no name maps back to them. The map is filled once when the class loads.
     */
    private static final BidiMap<Integer, String> types = new DualHashBidiMap<Integer, String>();
    static {
        types.put(tvInteger,"int");
        types.put(tvReal,"real");
        types.put(tvString,"string");
        types.put(tvBoolean,"boolean");
        types.put(tvDate,"date");
        types.put(tvCurrency,"currency");
        types.put(tvMatrix,"matrix");
        types.put(tvMemo,"memo");
        types.put(tvNil,"nil");
    }
    /**
     * Example: 4 gives "boolean", while 120 or a null code gives "unknown".
     */
    public static final String getTypeName(Integer type){
        if (types.get(type) == null){
           return "unknown";
        }else{
            return  types.get(type);
        }
    }

    /**
     * Matching is exact and case-sensitive: "real" gives 2, while "Real" or null gives tvUnknown
     * (0).
     */
    public static final Integer getTypeCode(String type){
        if(!types.containsValue(type)){
            return tvUnknown;
        }else{
            return types.inverseBidiMap().get(type);
        }
    }
}
