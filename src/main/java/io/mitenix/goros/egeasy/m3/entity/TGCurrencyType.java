/*
 * Lists the currency kinds TGCurrency can hold, with ctUnknown for suffixes it doesn't recognise.
 */
package io.mitenix.goros.egeasy.m3.entity;

public enum TGCurrencyType {
    ctUnknown,
    ctEuro,
    ctPeseta
}
