package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for MPAndroidChart's pie chart (a renderer, not rebuilt here): drawn as plain text.
 */
public class PieChart extends Chart {
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
