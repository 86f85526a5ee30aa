package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for MPAndroidChart's line chart (a renderer, not rebuilt here): drawn as plain text.
 */
public class LineChart extends Chart {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
