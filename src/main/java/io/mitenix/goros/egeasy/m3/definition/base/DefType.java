/*
 * Dictionary type: a definition with an abstract flag, filled through setters or all at once by
 * the four-argument constructor.
 */
package io.mitenix.goros.egeasy.m3.definition.base;

public class DefType extends Definition {
    private boolean isAbstract;

    public DefType() {
    }

    public DefType(String name, int drc, int typeValue, boolean isAbstract) {
        setName(name);
        setDRC(drc);
        setTypeValue(typeValue);
        this.isAbstract = isAbstract;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }
}
