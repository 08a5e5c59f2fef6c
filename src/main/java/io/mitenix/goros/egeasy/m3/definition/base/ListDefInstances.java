/*
 * A plain ArrayList of definitions, used as each Definition's member list.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

import java.util.ArrayList;

public class ListDefInstances extends ArrayList<Definition> {
}
