// Small local stand-in for MPAndroidChart's BarData (com.github.mikephil.charting), written for this
// project from the app's calls; not the library's code.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/** The data sets a BarChart draws and the width of their bars in x axis units. */
public class BarData {
    private final List<BarDataSet> dataSets;
    private float barWidth = 0.8f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }
}
