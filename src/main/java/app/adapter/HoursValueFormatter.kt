/*
 * Formats chart values as hours with two decimals and grouping, e.g. 1234.5 becomes 1,234.50 小时.
 */
package app.adapter

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

class HoursValueFormatter : ValueFormatter() {
    private val decimalFormat: DecimalFormat = DecimalFormat("###,###,###,##0.00")

    override fun getFormattedValue(value: Float): String {
        return decimalFormat.format(value) + " 小时"
    }

}
