package io.mitenix.goros.egeasy.m3.entity.field;

import io.mitenix.goros.egeasy.m3.entity.TGListComponents;

import java.util.ArrayList;
import java.util.List;

/**
 * A table field: each row holds one cell component per column.
 */
public class TGFieldTable extends TGField {
    /**
     * The list is final, so rows are added and removed only through getARows.
     */
    private final List<TGListComponents> ARows = new ArrayList<>();

    public List<TGListComponents> getARows() {
        return ARows;
    }
}
