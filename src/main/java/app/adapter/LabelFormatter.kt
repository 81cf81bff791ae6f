/*
 * Maps a chart axis value to a label by truncated index, falling back to labels[0] past the end:
 * with three labels, 4.2 gives labels[0].
 */
package app.adapter

import com.github.mikephil.charting.formatter.ValueFormatter

class LabelFormatter(val labels: List<String>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val intValue = value.toInt()
        return labels[if (intValue >= labels.size) {
            0
        } else {
            intValue
        }]
    }

}
