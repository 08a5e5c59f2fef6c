/*
 * Holds a grid of TGVariant cells with its row and column counts, column aliases, types and
 * titles, and search and sort settings. getValues builds the cell array lazily from the counts at
 * that moment, so the counts must be set first. Changing the counts later does not resize an array
 * that already exists. assignValue copies another matrix field by field and rebuilds the grid cell
 * by cell.
 */
package io.mitenix.goros.egeasy.m3.entity;

import java.util.ArrayList;
import java.util.List;

public class TGMatrix {
    private int rowCount;
    private int colCount;
    private int arrayRowCount;
    private List<String> colAliases = new ArrayList<>();

    /**
     * Package-private, and null until getValues or assignValue builds it.
     */
    TGVariant[][] values;
    private int searchCol;
    private int searchRow;
    private Boolean caseSensitive;
    private TGVariant searchValue;
    private int searchValueType;
    private int colSorted;
    private Boolean hasConfidentialData;
    private List<Integer> colTypes = new ArrayList<>();
    private List<String> colTitles = new ArrayList<>();

    public int getRowCount() {
        return rowCount;
    }

    public int getColCount() {
        return colCount;
    }

    public int getArrayRowCount() {
        return arrayRowCount;
    }

    public List<String> getColAliases() {
        return colAliases;
    }

    /**
     * Example: with rowCount 3 and colCount 2, the first call makes a 3 by 2 array of null cells.
     * Later calls return that same array even if the counts change.
     */
    public TGVariant[][] getValues() {
        if (values == null) createValues();
        return values;
    }

    private void createValues() {
        values = new TGVariant[rowCount][colCount];
    }

    public List<Integer> getColTypes() {
        return colTypes;
    }

    public List<String> getColTitles() {
        return colTitles;
    }


    /**
     * Only stores the count; an array that is already built keeps its old size.
     */
    public void setRowCount(int value) {
        rowCount = value;
    }

    public void setColCount(int value) {
        colCount = value;
    }

    public void setArrayRowCount(int value) {
        arrayRowCount = value;
    }

    public void setCaseSensitive(Boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public void setSearchCol(int searchCol) {
        this.searchCol = searchCol;
    }

    public void setSearchRow(int searchRow) {
        this.searchRow = searchRow;
    }

    public void setSearchValue(TGVariant searchValue) {
        this.searchValue = searchValue;
    }

    public void setColSorted(int colSorted) {
        this.colSorted = colSorted;
    }

    public void setHasConfidentialData(Boolean hasConfidentialData) {
        this.hasConfidentialData = hasConfidentialData;
    }

    public void setSearchValueType(int searchValueType) {
        this.searchValueType = searchValueType;
    }


    public int addRow() {
        return -1;
    }

    /**
     * Copies counts, search settings and cells from value. Each cell becomes a new TGVariant
     * filled by its own assignValue. The three lists become fresh copies, so later changes to
     * value's lists don't show here.
     */
    public void assignValue(TGMatrix value) {
        rowCount = value.rowCount;
        colCount = value.colCount;
        arrayRowCount = value.arrayRowCount;
        searchCol = value.searchCol;
        searchRow = value.searchRow;
        caseSensitive = value.caseSensitive;

        // searchValue has no value unless setSearchValue was called, so it is created here if needed.
        if (searchValue == null) searchValue = new TGVariant();
        searchValue.assignValue(value.searchValue);
        searchValueType = value.searchValueType;
        colSorted = value.colSorted;
        hasConfidentialData = value.hasConfidentialData;
        // Replaces the grid with a new array sized by the counts just copied, dropping any old
        // cells.
        createValues();
        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < colCount; ++j) {
                // Every cell of the new array is null at this point, so it is created before copying.
                values[i][j] = new TGVariant();
                // Going through getValues builds the source grid if it was never made, so the
                // source array is never null here.
                values[i][j].assignValue(value.getValues()[i][j]);
            }
        }
        colAliases = new ArrayList<>(value.colAliases);
        colTypes = new ArrayList<>(value.colTypes);
        colTitles = new ArrayList<>(value.colTitles);
    }
}
