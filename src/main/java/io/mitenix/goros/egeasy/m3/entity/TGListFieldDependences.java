/*
 * Lists field dependences, where each entry pairs a field's DRC with an array of the DRCs that
 * depend on it. getItems returns the live list, so callers add entries to it directly.
 */
package io.mitenix.goros.egeasy.m3.entity;

import java.util.ArrayList;
import java.util.List;

public class TGListFieldDependences {
    public static class TGFieldDependences{
        private int DRCField;
        /**
         * Null until set; the setter stores the caller's array without copying it.
         */
        private Integer[] DRCDependents;

        public int getDRCField() {
            return DRCField;
        }

        public void setDRCField(int DRCField) {
            this.DRCField = DRCField;
        }

        public Integer[] getDRCDependents() {
            return DRCDependents;
        }

        public void setDRCDependents(Integer[] DRCDependents) {
            this.DRCDependents = DRCDependents;
        }
    }

    /**
     * Package-private, so classes in this package can also reach the list without the getter.
     */
    List<TGFieldDependences> items = new ArrayList<>();
    public List<TGFieldDependences> getItems() {
        return items;
    }
}
