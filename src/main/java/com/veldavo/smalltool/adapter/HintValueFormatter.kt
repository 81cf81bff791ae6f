/*
 * Chart value formatter that prints each float with grouping separators and one decimal, so
 * 1234.56 becomes "1,234.6".
 */
package com.veldavo.smalltool.adapter

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

class HintValueFormatter: ValueFormatter(){
    private val mDecimalFormat: DecimalFormat = DecimalFormat("###,###,###,##0.0")

    override fun getFormattedValue(value: Float): String {
        return mDecimalFormat.format(value)
    }
}
