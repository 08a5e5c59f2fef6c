/*
 * Superclass of the TGFieldXxx classes; declares no members of its own.
 */
package io.mitenix.goros.egeasy.m3.entity.field;

import io.mitenix.goros.egeasy.m3.entity.component.TGComponent;

public class TGField extends TGComponent {
}
