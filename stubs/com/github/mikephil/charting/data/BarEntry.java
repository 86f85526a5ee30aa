package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's bar entry (a chart renderer, not rebuilt here).
 */
public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
