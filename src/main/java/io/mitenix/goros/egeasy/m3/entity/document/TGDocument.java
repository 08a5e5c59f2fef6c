/*
 * Declares nothing beyond TGComponent; its class is its only distinction.
 */
package io.mitenix.goros.egeasy.m3.entity.document;

import io.mitenix.goros.egeasy.m3.entity.component.TGComponent;

public class TGDocument extends TGComponent {
}
