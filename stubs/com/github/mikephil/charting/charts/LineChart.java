/*
 * Stand-in for MPAndroidChart 3.x (com.github.PhilJay:MPAndroidChart, not served
 * on Maven Central): a line chart. A plain View that keeps its data, x axis, left and right y
 * axes and description, so what the app sets can be read back, and draws them: axis labels
 * through the axes' formatters, one polyline per data set in its colour, value labels through the
 * set's formatter. No touch, zoom or animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Unlike MPAndroidChart's LineChart, a ViewGroup that handles touch, zoom and highlighting, this
 * stub is a plain View and ignores touches.
 */
public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Description mDescription = new Description();
    private LineData mData;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public LineData getData() {
        return mData;
    }

    /** Shows this data; the axes' ranges are worked out from it. */
    public void setData(LineData data) {
        mData = data;
        calculateRanges();
    }

    private void calculateRanges() {
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        for (YAxis.AxisDependency dependency : YAxis.AxisDependency.values()) {
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            for (ILineDataSet set : mData.getDataSets()) {
                if (set.getAxisDependency() == dependency && set.getEntryCount() > 0) {
                    min = Math.min(min, set.getYMin());
                    max = Math.max(max, set.getYMax());
                }
            }
            if (min <= max) {
                getAxis(dependency).calculate(min, max);
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while MPAndroidChart draws its no-data text.
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        calculateRanges();
        float left = getPaddingLeft() + dp(8);
        float right = getWidth() - getPaddingRight() - dp(8);
        float top = getPaddingTop() + dp(16);
        float bottom = getHeight() - getPaddingBottom() - dp(8);
        // Margins here are fixed (64dp per enabled y axis, 20dp for the x axis), whereas the
        // library sizes its offsets from the measured label widths.
        if (mAxisLeft.isEnabled()) {
            left += dp(64);
        }
        if (mAxisRight.isEnabled()) {
            right -= dp(64);
        }
        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += dp(20);
            } else {
                bottom -= dp(20);
            }
        }
        if (right <= left || bottom <= top) {
            return;
        }
        drawYAxis(canvas, mAxisLeft, left, top, bottom, true);
        drawYAxis(canvas, mAxisRight, right, top, bottom, false);
        drawXAxis(canvas, left, right, top, bottom);
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set, left, right, top, bottom);
        }
        if (mDescription.isEnabled() && mDescription.getText() != null) {
            textPaint.setColor(mDescription.getTextColor());
            textPaint.setTextSize(dp(mDescription.getTextSize()));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), right, bottom - dp(4), textPaint);
        }
    }

    private float xPixel(float x, float left, float right) {
        float range = mXAxis.getAxisRange();
        return left + (x - mXAxis.getAxisMinimum()) / (range == 0f ? 1f : range) * (right - left);
    }

    private float yPixel(YAxis axis, float y, float top, float bottom) {
        float range = axis.getAxisRange();
        return bottom - (y - axis.getAxisMinimum()) / (range == 0f ? 1f : range) * (bottom - top);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, float top, float bottom, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        gridPaint.setColor(0xFFCCCCCC);
        canvas.drawLine(x, top, x, bottom, gridPaint);
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(dp(axis.getTextSize()));
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        textPaint.setTextAlign(isLeft == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float offset = (isLeft == outside ? -1 : 1) * dp(4);
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            // Labels are spread evenly from the axis minimum to its maximum, whereas
            // MPAndroidChart rounds the interval to tidy steps.
            float value = axis.getAxisMinimum() + axis.getAxisRange() * i / (count - 1);
            float y = yPixel(axis, value, top, bottom);
            canvas.drawLine(x, y, x + (isLeft ? 1 : -1) * dp(4), y, gridPaint);
            canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis), x + offset, y, textPaint);
        }
    }

    private void drawXAxis(Canvas canvas, float left, float right, float top, float bottom) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean atTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float y = atTop ? top : bottom;
        gridPaint.setColor(0xFFCCCCCC);
        canvas.drawLine(left, y, right, y, gridPaint);
        textPaint.setColor(mXAxis.getTextColor());
        textPaint.setTextSize(dp(mXAxis.getTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        float step = mXAxis.isGranularityEnabled() ? mXAxis.getGranularity() : 1f;
        if (step <= 0f) {
            step = 1f;
        }
        float min = mData.getXMin();
        float max = mData.getXMax();
        int labels = (int) ((max - min) / step) + 1;
        int every = Math.max(1, (int) Math.ceil(labels / (double) mXAxis.getLabelCount()));
        float textY = atTop ? y - dp(6) : y + textPaint.getTextSize() + dp(2);
        for (int i = 0; i < labels; i += every) {
            float value = min + i * step;
            canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(value, mXAxis),
                    xPixel(value, left, right), textY, textPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, float left, float right, float top, float bottom) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        YAxis axis = getAxis(set.getAxisDependency());
        linePaint.setColor(set.getColor());
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1.5f));
        Path path = new Path();
        float prevX = 0f;
        float prevY = 0f;
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = xPixel(e.getX(), left, right);
            float py = yPixel(axis, e.getY(), top, bottom);
            if (i == 0) {
                path.moveTo(px, py);
            } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = (prevX + px) / 2f;
                path.cubicTo(midX, prevY, midX, py, px, py);
            } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                path.lineTo(px, prevY);
                path.lineTo(px, py);
            } else {
                path.lineTo(px, py);
            }
            prevX = px;
            prevY = py;
        }
        canvas.drawPath(path, linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float px = xPixel(e.getX(), left, right);
            float py = yPixel(axis, e.getY(), top, bottom);
            // Circles use a fixed 3dp radius in the line colour, where the library uses the set's
            // circle radius and circle colours.
            if (set.isDrawCirclesEnabled()) {
                canvas.drawCircle(px, py, dp(3), linePaint);
            }
            // A value label is drawn for every point whatever the set's draw-values flag, which
            // MPAndroidChart checks before drawing values.
            canvas.drawText(set.getValueFormatter().getPointLabel(e), px, py - dp(5), textPaint);
        }
    }
}
