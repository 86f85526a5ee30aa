package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's chart data (a chart renderer, not rebuilt here): the x labels and
 * the data sets drawn over them.
 */
public class ChartData {
    private final List<String> xVals;
    private final List<? extends DataSet<?>> dataSets;

    public ChartData(List<String> xVals, List<? extends DataSet<?>> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<? extends DataSet<?>> getDataSets() {
        return dataSets;
    }
}
