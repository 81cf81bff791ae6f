package app.ui.memo.callback

import a.e.b.a.d.l
import a.e.b.a.d.m
import a.e.b.a.g.b.f_2
import android.graphics.Color
import app.adapter.HoursValueFormatter
import app.adapter.OneDecimalFormatter
import c.g.b.a_2
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineDataSet
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBOverTimeEntity
import com.veldavo.smalltool.ui.activity.memo.OverTimeStatisticsActivity
import org.litepal.crud.callback.FindMultiCallback

internal class OverTimeChartCallback<T>(
    private val activity: OverTimeStatisticsActivity,
    private val title: String
) : FindMultiCallback<DBOverTimeEntity> {

    /**
     * A null list or a single record returns early and leaves the chart as it was.
     */
    override fun onFinish(list: List<DBOverTimeEntity>?) {
        if (list == null || list.size <= 1) {
            return
        }

        OverTimeStatisticsActivity.populateChart(activity, list)
        val formatter = HoursValueFormatter()
        activity.lineChart.apply {
            axisLeft.apply {
                g(8, false)
                f = a_2.b(activity.context, R.color.colorPrimary)
                a(12f)
                h(formatter)
                R = YAxis.YAxisLabelPosition.OUTSIDE_CHART
                P = 24f
                E = true
                H = 0f
                I = Math.abs(G - 0f)
            }
            axisRight.a_4 = false

            // time sizes are stored in minutes, shown in hours
            val values = ArrayList<l>()
            var index = 0
            // The x position is the record's index in the list, not its date.
            for (entity in list) {
                // For example, a timeSize of 90 is plotted as 1.5.
                val value = l(index.toFloat(), entity.timeSize / 60f)
                values.add(value)
                ++index
            }

            // The legend takes its year from the first record only.
            val set = LineDataSet(values, list[0].year.toString() + "年 - " + title).apply {
                f = YAxis.AxisDependency.LEFT
                Q0(a_2.b(activity.context, R.color.orangish))
                N = false
                F = LineDataSet.Mode.HORIZONTAL_BEZIER
                x = true
                y = true
                w = Color.RED
                b0(OneDecimalFormatter())
                S0(11f)
                R0(a_2.b(activity.context, R.color.colorPrimary))
            }

            val dataSets = ArrayList<f_2>()
            dataSets.add(set)

            data = m(dataSets)
            invalidate()
        }
    }
}
