package io.mitenix.goros.egeasy.m3.model;

/**
 * A column title with its variant type code (TGBase.varXxx; -1 for the fixed columns).
 */
public class MatrixColumn {
    private final String title;
    private final Integer type;

    /**
     * Neither argument is checked, so a null title or a null type is stored as given.
     */
    public MatrixColumn(String title, Integer type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }
}
