/*
 * Declares nothing beyond TGComponent; its class is its only distinction.
 */
package io.mitenix.goros.egeasy.m3.entity.component;

public class TGTaskEvolution extends TGComponent {
}
