/*
 * Wraps a list of integers; setValues swaps in the given list and getValues hands back that same
 * list.
 */
package io.mitenix.goros.egeasy.m3.entity;

import java.util.ArrayList;
import java.util.List;

public class TGArrayInteger {
    public void setValues(List<Integer> value) {
        Values = value;
    }
    private List<Integer> Values = new ArrayList<>();
    public List<Integer> getValues(){return Values;}
}
