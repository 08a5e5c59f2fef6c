/*
 * Lists three signature kinds. valueOf(int) maps an ordinal to one of them, falling back to
 * tsSignKPCS7 when the ordinal is out of range.
 */
package io.mitenix.goros.egeasy.m3.entity;

public enum TGSignType {
    tsSignKPCS7,
    tsSignXADES,
    tsSignCADES;

    public static TGSignType valueOf(int val) {
        try {
           return values()[val];
        } catch (Throwable t) {
            return tsSignKPCS7;
        }
    }
}
