/*
 * Formats chart values with one decimal and digit grouping and no unit, e.g. 1234.56 becomes
 * 1,234.6.
 */
package app.adapter

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

class OneDecimalFormatter: ValueFormatter() {
    private val decimalFormat: DecimalFormat = DecimalFormat("###,###,###,##0.0")
    override fun getFormattedValue(value: Float): String {
        return decimalFormat.format(value)
    }
}
