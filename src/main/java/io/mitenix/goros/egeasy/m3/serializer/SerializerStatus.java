/*
 * Tracks one record while it is written: a field counter plus three parallel lists that hold each
 * field's name, data offset and type at the same index. The counter is kept apart from the lists,
 * since addField leaves it unchanged.
 */
package io.mitenix.goros.egeasy.m3.serializer;

import java.util.ArrayList;
import java.util.List;

public class SerializerStatus {
    private int fieldCount = 0;
    private List<String> fieldNames = new ArrayList<>();
    private List<Long> fieldPositions = new ArrayList<>();
    private List<Integer> fieldTypes = new ArrayList<>();

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public List<Long> getFieldPositions() {
        return fieldPositions;
    }

    public List<Integer> getFieldTypes() {
        return fieldTypes;
    }

    public void addField(String name, long position, int type) {
        this.fieldNames.add(name);
        this.fieldPositions.add(position);
        this.fieldTypes.add(type);
    }

    /**
     * A linear scan that returns the first match, so with duplicate names a later field is never
     * found; it returns -1 when the name is absent.
     */
    public int indexOfField(String name) {
        for (int i = 0; i < this.fieldNames.size(); i++) {
            if (this.fieldNames.get(i).equals(name))
                return i;
        }
        return -1;
    }
    public void incrementFieldCount() {
        this.fieldCount++;
    }
    public void decrementFieldCount() {
        this.fieldCount--;
    }
    public int getFieldCount() {
        return fieldCount;
    }

    public void setFieldCount(int fieldCount) {
        this.fieldCount = fieldCount;
    }
}
