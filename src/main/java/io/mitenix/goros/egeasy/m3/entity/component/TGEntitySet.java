/*
 * Common superclass of catalog, collection and inventory; declares no members.
 */
package io.mitenix.goros.egeasy.m3.entity.component;

public class TGEntitySet extends TGComponent {
}
