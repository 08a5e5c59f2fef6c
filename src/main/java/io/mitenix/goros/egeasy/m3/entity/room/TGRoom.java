/*
 * Adds nothing to TGResource; only its class tells it apart.
 */
package io.mitenix.goros.egeasy.m3.entity.room;

import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;

public class TGRoom extends TGResource {
}
