// Small local stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting), written for this
// project from the app's calls; not the library's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws the bars of its BarData, each centred on its x value and barWidth wide, from zero to its
 * height, with one x axis label per granularity step, taken at the step's centre. Axis ranges not
 * set follow the data (x widened to whole numbers, y from zero).
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, where MPAndroidChart shows its no-data text.
        if (data == null) return;
        float half = data.getBarWidth() / 2;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX() - half);
                maxX = Math.max(maxX, e.getX() + half);
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float xMin = Float.isNaN(xAxis.getAxisMinimum()) ? (float) Math.floor(minX) : xAxis.getAxisMinimum();
        float xMax = Float.isNaN(xAxis.getAxisMaximum()) ? (float) Math.ceil(maxX) : xAxis.getAxisMaximum();
        float yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? minY : axisLeft.getAxisMinimum();
        float yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? maxY : axisLeft.getAxisMaximum();
        if (!(xMax > xMin)) return;
        if (!(yMax > yMin)) yMax = yMin + 1f;

        // No grid, legend, description or y axis labels are drawn here, all of which
        // MPAndroidChart shows by default; its XAxis also defaults to TOP, the stub's to BOTTOM.
        boolean labelsOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float labelHeight = labelPaint.getFontSpacing();
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + (labelsOnTop ? labelHeight : 0f);
        float bottom = getHeight() - getPaddingBottom() - (labelsOnTop ? 0f : labelHeight);
        float xScale = (right - left) / (xMax - xMin), yScale = (bottom - top) / (yMax - yMin);
        float base = Math.max(yMin, Math.min(yMax, 0f));

        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry e = set.getEntries().get(i);
                float y = Math.max(yMin, Math.min(yMax, e.getY()));
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(left + (e.getX() - half - xMin) * xScale, bottom - (Math.max(y, base) - yMin) * yScale,
                        left + (e.getX() + half - xMin) * xScale, bottom - (Math.min(y, base) - yMin) * yScale, barPaint);
            }
        }

        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        float baseline = labelsOnTop ? top - labelPaint.descent() : getHeight() - getPaddingBottom() - labelPaint.descent();
        // Labels sit at step centres counted from xMin, such as 0.5, 1.5 and 2.5 for a range of 0
        // to 3 and a step of 1, where MPAndroidChart puts them on multiples of the interval.
        for (int k = 0; xMin + (k + 0.5f) * step < xMax; k++) {
            float value = xMin + (k + 0.5f) * step;
            String label = xAxis.getValueFormatter() != null
                    ? xAxis.getValueFormatter().getFormattedValue(value, xAxis) : String.valueOf(value);
            canvas.drawText(label, left + (value - xMin) * xScale, baseline, labelPaint);
        }
    }
}
