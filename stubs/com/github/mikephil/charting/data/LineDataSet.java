package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's line data set (a chart renderer, not rebuilt here): line width
 * and circle size have no use in its plain text drawing.
 */
public class LineDataSet extends DataSet<Entry> {
    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
    }

    public void setCircleSize(float size) {
    }
}
