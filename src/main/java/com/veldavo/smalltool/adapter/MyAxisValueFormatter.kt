/*
 * Axis formatter that prints values grouped with two decimals and appends " 小时", so 1.5 reads
 * "1.50 小时".
 */
package com.veldavo.smalltool.adapter

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

class MyAxisValueFormatter : ValueFormatter() {
    private val mDecimalFormat: DecimalFormat = DecimalFormat("###,###,###,##0.00")

    override fun getFormattedValue(value: Float): String {
        return mDecimalFormat.format(value) + " 小时"
    }

}
