/*
 * Adds nothing to TGResource; EntityRuntimeExample casts created task entities to it.
 */
package io.mitenix.goros.egeasy.m3.entity.task;

import io.mitenix.goros.egeasy.m3.entity.resource.TGResource;

public class TGTask extends TGResource {
}
