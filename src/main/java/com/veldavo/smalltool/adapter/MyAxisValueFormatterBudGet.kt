/*
 * Uses the same grouped two-decimal format as the hour formatter but appends " 元", so 1234.5 shows
 * as "1,234.50 元".
 */
package com.veldavo.smalltool.adapter

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

class MyAxisValueFormatterBudGet : ValueFormatter() {
    private val mDecimalFormat: DecimalFormat = DecimalFormat("###,###,###,##0.00")

    override fun getFormattedValue(value: Float): String {
        return mDecimalFormat.format(value) + " 元"
    }
}
