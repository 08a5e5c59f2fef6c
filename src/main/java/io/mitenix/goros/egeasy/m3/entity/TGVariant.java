/*
 * Pairs a type code with a raw value object. The numeric readers share asNumber, which accepts
 * Number values directly and parses trimmed String values as BigDecimal before narrowing. asString
 * uses toString, and asBoolean accepts a Boolean or any number. The default constructor gives a
 * varEmpty variant with a null value, which every reader rejects.
 */
package io.mitenix.goros.egeasy.m3.entity;

import java.math.BigDecimal;

/**
 * A value with its variant type code (the TGBase codes). The asXxx methods convert the value or
 * throw EGVariant when it has no such reading.
 */
public class TGVariant {

    public static class EGVariant extends Exception {

        public EGVariant(String message) {
            super(message);
        }
    }

    private int type;
    private Object value;

    public TGVariant() {
        this(TGBase.varEmpty, null);
    }

    public TGVariant(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    /**
     * Takes over the other variant's type and the very same value object; the value is not copied.
     */
    public void assignValue(TGVariant value) {
        this.type = value.type;
        this.value = value.value;
    }

    private Number asNumber() throws EGVariant {
        if (value instanceof Number)
            return (Number) value;
        try {
            if (value instanceof String)
                return new BigDecimal(((String) value).trim());
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw new EGVariant("Can't convert " + new TGBase().getTypeName(type) + " variant " + value + " to a number");
    }

    public int asInt() throws EGVariant {
        return asNumber().intValue();
    }

    public float asFloat() throws EGVariant {
        return asNumber().floatValue();
    }

    public double asDouble() throws EGVariant {
        return asNumber().doubleValue();
    }

    public long asLong() throws EGVariant {
        return asNumber().longValue();
    }

    public byte asByte() throws EGVariant {
        return asNumber().byteValue();
    }

    public String asString() throws EGVariant {
        if (value == null)
            throw new EGVariant("Can't convert an empty variant to a string");
        return value.toString();
    }

    public boolean asBoolean() throws EGVariant {
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).doubleValue() != 0;
        throw new EGVariant("Can't convert " + new TGBase().getTypeName(type) + " variant " + value + " to a boolean");
    }
}
