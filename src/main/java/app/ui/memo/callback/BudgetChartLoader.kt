/*
 * Loads the budget and income records whose timeStamp lies within the given inclusive range,
 * merges their timestamps into one sorted x axis, and draws the two series as lines on the
 * activity's chart. The database queries and date labels are done in run() on whatever thread runs
 * it, and the chart work is then passed to showChart on the main thread. The loaded rows are kept
 * in the activity's budgetEntities and getEntities lists. showChart reads those lists back, so
 * run() must fill them first.
 */
package app.ui.memo.callback

import android.graphics.Color
import app.adapter.LabelFormatter
import app.adapter.OneDecimalFormatter
import app.adapter.YuanValueFormatter
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBMoneyBudEntity
import com.veldavo.smalltool.entity.DBMoneyGetEntity
import com.veldavo.smalltool.ui.activity.memo.BudGetStatisticsActivity
import org.litepal.LitePal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * startTime and endTime are compared directly with stored timeStamp values, which the label code
 * treats as seconds, so both bounds must be seconds and both are inclusive.
 */
internal class BudgetChartLoader(
    private val activity: BudGetStatisticsActivity,
    private val startTime: Long,
    private val endTime: Long
) : Runnable {
    override fun run() {
        // Clearing before addAll replaces the previous results, so running the loader again does
        // not pile up rows; both queries bind the bounds as strings and return rows in ascending
        // timeStamp order.
        activity.budgetEntities.clear()
        activity.budgetEntities.addAll(LitePal.where("timeStamp >= ? and timeStamp <= ?", startTime.toString(), endTime.toString())
                                                                .order("timeStamp asc").find(DBMoneyBudEntity::class.java))
        activity.getEntities.clear()
        activity.getEntities.addAll(LitePal.where("timeStamp >= ? and timeStamp <= ?", startTime.toString(), endTime.toString())
                                                              .order("timeStamp asc").find(DBMoneyGetEntity::class.java))

        // Distinct timestamps of all income and expense records
        val timeStamps = ArrayList<Long>()
        for (entity in activity.getEntities) {
            timeStamps.add(entity.timeStamp)
        }
        for (entity in activity.budgetEntities) {
            val timeStamp = entity.timeStamp
            if (!timeStamps.contains(timeStamp)) {
                timeStamps.add(timeStamp)
            }
        }
        // With no timestamp or only one, there is nothing to draw a line through, so the chart is
        // left as it was even though the activity lists were already replaced.
        if (timeStamps.size <= 1) {
            return
        }

        // After this call, the position of each timestamp in the list is its x value on the chart.
        activity.quickSort(timeStamps, 0, timeStamps.size - 1)

        val dateLabels = ArrayList<String>()
        for (timeStamp in timeStamps) {
            // timestamps are stored in seconds
            dateLabels.add(SimpleDateFormat("MM月dd日", Locale.CHINESE).format(Date(timeStamp * 1000)))
        }
        // dateLabels follows the same order as timeStamps, so label i and x value i name the same
        // date.
        val formatter = LabelFormatter(dateLabels)
        // The chart is a view, so it is set up on the main thread.
        activity.runOnUiThread { showChart(timeStamps, formatter) }
    }

    /**
     * Must run on the main thread, because it changes the chart view; run() reaches it through
     * runOnUiThread.
     */
    private fun showChart(timeStamps: List<Long>, formatter: LabelFormatter) {
        activity.lineChart.xAxis.apply {
            textColor = ContextCompat.getColor(activity.context, R.color.colorPrimary)
            textSize = 12f
            position = XAxis.XAxisPosition.BOTTOM
            // A granularity of 1 keeps x steps on whole indices, so each step lines up with one
            // date label.
            granularity = 1f
            isGranularityEnabled = true
            valueFormatter = formatter
        }

        val yuanFormatter = YuanValueFormatter()
        activity.lineChart.axisLeft.apply {
            // Eight labels, not forced; the axis starts at zero, and spaceTop leaves 24 percent
            // headroom above the highest value.
            setLabelCount(8, false)
            textColor = ContextCompat.getColor(activity.context, R.color.colorPrimary)
            textSize = 12f
            valueFormatter = yuanFormatter
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            spaceTop = 24f
            axisMinimum = 0f
        }
        // Both data sets depend on the left axis, so the right axis is hidden.
        activity.lineChart.axisRight.isEnabled = false

        // One point per timestamp; dates without a record get zero
        val budValues = ArrayList<Entry>()
        val getValues = ArrayList<Entry>()
        var index = 0
        for (timeStamp in timeStamps) {
            // find returns the first record with this timestamp, so if several budget records
            // share a timestamp, only the first is plotted.
            val data = activity.budgetEntities.find { it.timeStamp == timeStamp }
            if (data == null) {
                budValues.add(Entry(index.toFloat(), 0f))
            } else {
                // Stored amounts are divided by ten, so a budMoney of 1234 is drawn as 123.4.
                budValues.add(Entry(index.toFloat(), data.budMoney / 10f))
            }
            ++index
        }
        // The index is reset so that income points use the same x positions as the budget points
        // for the same date.
        index = 0
        for (timeStamp in timeStamps) {
            val data = activity.getEntities.find { it.timeStamp == timeStamp }
            if (data == null) {
                getValues.add(Entry(index.toFloat(), 0f))
            } else {
                getValues.add(Entry(index.toFloat(), data.getMoney / 10f))
            }
            ++index
        }

        // The budget series is labeled as expense and drawn in orange, while income below is drawn
        // in green; both use smooth horizontal curves with no point circles.
        val budSet = LineDataSet(budValues, "支出").apply {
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

        val getSet = LineDataSet(getValues, "收入").apply {
            axisDependency = YAxis.AxisDependency.LEFT
            color = Color.GREEN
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
        dataSets.add(budSet)
        dataSets.add(getSet)

        activity.lineChart.apply {
            data = LineData(dataSets)
            // Assigning data does not redraw by itself, so a redraw is requested.
            postInvalidate()
        }
    }
}
