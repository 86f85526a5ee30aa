package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's pie chart data (a chart renderer, not rebuilt here): one data set.
 */
public class PieData extends ChartData {
    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}
