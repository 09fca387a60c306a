// Small local stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting), written for this
// project from the app's calls; not the library's code.
package com.github.mikephil.charting.components;

/** The vertical axis of a chart; only its range is used, it draws no labels. */
public class YAxis extends AxisBase {
}
