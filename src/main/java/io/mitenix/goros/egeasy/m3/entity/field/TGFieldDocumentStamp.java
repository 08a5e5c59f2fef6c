/*
 * A TGField subclass whose class alone marks its kind.
 */
package io.mitenix.goros.egeasy.m3.entity.field;

public class TGFieldDocumentStamp extends TGField {
}
