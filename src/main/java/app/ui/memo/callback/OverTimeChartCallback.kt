/*
 * Turns a loaded list of overtime records into one line series on the activity's chart. onFinish
 * receives the records from a LitePal find and passes them to the activity's populateChart. It
 * then sets up the left axis, plots one point per record and redraws. Each record's x position is
 * its index in the list, so the order of the list is the plotted order.
 */
package app.ui.memo.callback

import android.graphics.Color
import app.adapter.HoursValueFormatter
import app.adapter.OneDecimalFormatter
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBOverTimeEntity
import com.veldavo.smalltool.ui.activity.memo.OverTimeStatisticsActivity
import org.litepal.crud.callback.FindMultiCallback

internal class OverTimeChartCallback(
    private val activity: OverTimeStatisticsActivity,
    private val title: String
) : FindMultiCallback<DBOverTimeEntity> {

    override fun onFinish(list: List<DBOverTimeEntity>?) {
        // A null list, or one with fewer than two records, leaves the chart unchanged, since a
        // line needs at least two points.
        if (list == null || list.size <= 1) {
            return
        }

        // populateChart runs before the axis and data setup below.
        OverTimeStatisticsActivity.populateChart(activity, list)
        val formatter = HoursValueFormatter()
        activity.lineChart.apply {
            axisLeft.apply {
                setLabelCount(8, false)
                textColor = ContextCompat.getColor(activity.context, R.color.colorPrimary)
                textSize = 12f
                valueFormatter = formatter
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                spaceTop = 24f
                axisMinimum = 0f
            }
            axisRight.isEnabled = false

            // time sizes are stored in minutes, shown in hours
            val values = ArrayList<Entry>()
            var index = 0
            for (entity in list) {
                // A timeSize of 90 is plotted as 1.5.
                val value = Entry(index.toFloat(), entity.timeSize / 60f)
                values.add(value)
                ++index
            }

            // The legend takes its year from the first record only, followed by the given title.
            val set = LineDataSet(values, list[0].year.toString() + "年 - " + title).apply {
                axisDependency = YAxis.AxisDependency.LEFT
                color = ContextCompat.getColor(activity.context, R.color.orangish)
                setDrawCircles(false)
                mode = LineDataSet.Mode.HORIZONTAL_BEZIER
                setDrawVerticalHighlightIndicator(true)
                setDrawHorizontalHighlightIndicator(true)
                highLightColor = Color.RED
                valueFormatter = OneDecimalFormatter()
                valueTextSize = 11f
                setValueTextColor(ContextCompat.getColor(activity.context, R.color.colorPrimary))
            }

            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set)

            data = LineData(dataSets)
            // invalidate must be called on the main thread, so this callback has to be delivered
            // there.
            invalidate()
        }
    }
}
