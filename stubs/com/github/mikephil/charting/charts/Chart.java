package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart's chart view (a renderer, not rebuilt here): it keeps the data it
 * is given and draws it plainly as text, each set's label, then a line "x label: value" for each
 * entry, on the set's first colour.
 */
public class Chart extends TextView {
    private String description = "";

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setData(ChartData data) {
        StringBuilder text = new StringBuilder(description);
        for (DataSet<?> set : data.getDataSets()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(set.getLabel());
            for (Entry entry : set.getEntries()) {
                float val = entry.getVal();
                text.append('\n').append(data.getXVals().get(entry.getXIndex())).append(": ")
                        .append(val == (long) val ? String.valueOf((long) val) : String.valueOf(val));
            }
            if (set.getColors().length > 0) {
                setBackgroundColor(set.getColors()[0]);
            }
        }
        setTextColor(Color.BLACK);
        setText(text);
    }
}
