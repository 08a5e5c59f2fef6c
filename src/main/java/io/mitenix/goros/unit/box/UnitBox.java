/*
 * Empty type used as the box that displays and pages hold.
 */
package io.mitenix.goros.unit.box;

public class UnitBox {
}
