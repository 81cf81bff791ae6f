/*
 * Turns chart X-axis float positions into labels from a fixed list by truncating the float to an
 * index.
 */
package com.veldavo.smalltool.adapter

import com.github.mikephil.charting.formatter.ValueFormatter

class XAxisValueFormatter(data: List<String>) : ValueFormatter() {
    private val mData = data

    override fun getFormattedValue(value: Float): String {
        var index = value.toInt()
        // With three labels, a value of 4.7 gives index 4, which falls back to label 0.
        if (index >= mData.size) {
            index = 0
        }
        return mData[index]
    }
}
