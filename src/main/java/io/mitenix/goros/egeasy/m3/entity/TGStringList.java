/*
 * A plain ArrayList of strings, adding no behaviour of its own.
 */
package io.mitenix.goros.egeasy.m3.entity;

import java.util.ArrayList;

public class TGStringList extends ArrayList<String> {
}
