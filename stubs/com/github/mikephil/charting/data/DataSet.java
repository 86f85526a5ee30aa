package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's data set (a chart renderer, not rebuilt here): its entries, its
 * label and its colours.
 */
public class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private int[] colors = {};

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setValueTextSize(float size) {
    }
}
