/*
 * Stand-in for MPAndroidChart 3.x (com.github.PhilJay:MPAndroidChart, not served
 * on Maven Central):
 * turns a value into the text drawn for it. getFormattedValue is the one to override; axis
 * labels and point labels go through it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** Text of an axis label. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    /** Text drawn beside a data point. */
    public String getPointLabel(Entry entry) {
        return getFormattedValue(entry.getY());
    }
}
