package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for MPAndroidChart's bar chart (a renderer, not rebuilt here): drawn as plain text.
 */
public class BarChart extends Chart {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
