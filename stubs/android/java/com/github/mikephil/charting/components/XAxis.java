// Small local stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), written for this
// project from the app's calls; not the library's code.
package com.github.mikephil.charting.components;

/** The horizontal axis of a chart; its labels go below or above the bars. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
