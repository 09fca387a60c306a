// Small local stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting), written for this
// project from the app's calls; not the library's code.
package com.github.mikephil.charting.data;

/** One bar: its centre on the x axis and its height. */
public class BarEntry {
    private final float x;
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The form ChartUtils calls, with a whole-number height. */
    public BarEntry(float x, int y) {
        this(x, (float) y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
