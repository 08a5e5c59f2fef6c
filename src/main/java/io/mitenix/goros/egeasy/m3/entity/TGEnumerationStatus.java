package io.mitenix.goros.egeasy.m3.entity;

/**
 * rsExceded marks loading that passed a limit.
 */
public enum  TGEnumerationStatus {
    rsNotLoaded, // not loaded
    rsLoaded, // loaded
    rsExceded; // exceeded
}
