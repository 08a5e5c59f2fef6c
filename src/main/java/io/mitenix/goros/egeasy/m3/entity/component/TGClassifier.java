/*
 * A TGComponent subclass that declares no members of its own.
 */
package io.mitenix.goros.egeasy.m3.entity.component;

public class TGClassifier extends TGComponent {
}
