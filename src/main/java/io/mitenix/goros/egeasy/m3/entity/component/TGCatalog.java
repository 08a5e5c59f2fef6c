/*
 * Adds nothing to TGEntitySet; only its class sets it apart.
 */
package io.mitenix.goros.egeasy.m3.entity.component;

public class TGCatalog extends TGEntitySet {
}
