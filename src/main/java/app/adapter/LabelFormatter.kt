package app.adapter

import a.e.b.a.e.d_2

class LabelFormatter(val labels: List<String>) : d_2() {
    override fun b(value: Float): String {
        val intValue = value.toInt()
        // Values past the end fall back to label zero; negative values still throw.
        return labels[if (intValue >= labels.size) {
            0
        } else {
            intValue
        }]
    }

}
