/*
 * Maps variant type codes to the type codes of TGTypeValue, and from there to a type name. The
 * constructor fills the map for each new instance. getTypeName looks the code up in that map, then
 * asks TGTypeValue for the name of the result.
 */
package io.mitenix.goros.egeasy.m3.entity;

import java.util.HashMap;

public class TGBase {
    public final static int varEmpty     = 0;
    public final static int varNull      = 1;
    public final static int varSmallint  = 2; // 16 bit
    public final static int varInteger   = 3; // 32 bit
    public final static int varSingle    = 4;
    public final static int varDouble    = 5;
    public final static int varCurrency  = 6;
    public final static int varDate      = 7;
    public final static int varOleStr    = 8;
    public final static int varBoolean   = 11;
    public final static int varVariant   = 12;
    public final static int varShortInt  = 16;
    public final static int varByte      = 17;
    public final static int varWord      = 18;
    public final static int varLongWord  = 19;
    public final static int varInt64     = 20;
    public final static int varWideString= 0x4001;
    public final static int  varString  = 0x0100;
    /**
     * Keyed by the var* codes above. varEmpty and varNull get no entry, so looking them up gives
     * null.
     */
    private HashMap<Integer,Integer> typesDelphiJava = new HashMap<Integer, Integer>();
    public TGBase() {
        typesDelphiJava.put(varSmallint,TGTypeValue.tvInteger);
        typesDelphiJava.put(varInteger,TGTypeValue.tvInteger);
        typesDelphiJava.put(varSingle,TGTypeValue.tvReal);
        typesDelphiJava.put(varDouble,TGTypeValue.tvReal);
        typesDelphiJava.put(varCurrency,TGTypeValue.tvCurrency);
        typesDelphiJava.put(varDate,TGTypeValue.tvDate);
        typesDelphiJava.put(varOleStr,TGTypeValue.tvString);
        typesDelphiJava.put(varBoolean,TGTypeValue.tvBoolean);
        typesDelphiJava.put(varVariant,TGTypeValue.tvVariant);
        typesDelphiJava.put(varShortInt,TGTypeValue.tvInteger);
        typesDelphiJava.put(varByte,TGTypeValue.tvInteger);
        typesDelphiJava.put(varWord,TGTypeValue.tvInteger);
        typesDelphiJava.put(varLongWord,TGTypeValue.tvInteger);
        typesDelphiJava.put(varInt64,TGTypeValue.tvInteger);
        typesDelphiJava.put(varString,TGTypeValue.tvString);
        typesDelphiJava.put(varWideString,TGTypeValue.tvString);
    }

    /**
     * Example: varDouble (5) maps to tvReal (2), which gives "real". A code with no entry gives
     * null, which TGTypeValue.getTypeName reports as "unknown". varVariant maps to tvVariant,
     * which has no name there, so it also gives "unknown".
     */
    public String getTypeName(Integer type){
        return TGTypeValue.getTypeName(typesDelphiJava.get(type));
    }
}
