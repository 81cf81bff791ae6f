/*
 * Formats chart values as yuan with two decimals and grouping, e.g. 1234.5 becomes 1,234.50 元.
 */
package app.adapter

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

class YuanValueFormatter : ValueFormatter() {
    private val decimalFormat: DecimalFormat = DecimalFormat("###,###,###,##0.00")

    override fun getFormattedValue(value: Float): String {
        return decimalFormat.format(value) + " 元"
    }

}
