/*
 * Draws a line chart of the overtime records in the range passed by OverTimeActivity.
 * initListeners reads startTime, endTime and mode from the bundle under bundleKey. It then queries
 * the same inclusive timeStamp range oldest first and passes the results, with the mode, to
 * OverTimeChartCallback. populateChart configures the x-axis from such a list, reaching lineChart
 * through the activity it receives.
 */
package com.veldavo.smalltool.ui.activity.memo

import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.adapter.LabelFormatter
import app.ui.memo.callback.OverTimeChartCallback
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBOverTimeEntity
import org.litepal.LitePal

class OverTimeStatisticsActivity : BaseActivity() {

    companion object {

        /** Chart的处理 */
        @JvmStatic
        fun populateChart(activity: OverTimeStatisticsActivity, overTimeEntities: List<DBOverTimeEntity>) {
            // Builds one "month-day" label per record, in list order, so label i belongs to the
            // record at index i.
            val xAxisLabels = mutableListOf<String>()
            for (entity in overTimeEntities) {
                xAxisLabels.add("${entity.month}-${entity.day}")
            }
            val labelFormatter = LabelFormatter(xAxisLabels)
            val xAxis = activity.lineChart.xAxis
            xAxis.textColor = ContextCompat.getColor(activity.context, R.color.colorAccent)
            xAxis.textSize = 12F
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            // A granularity of 1 keeps axis steps at whole units, so each label index is drawn at
            // most once.
            xAxis.granularity = 1f
            xAxis.isGranularityEnabled = true
            xAxis.valueFormatter = labelFormatter
        }
    }

    /**
     * Internal so that the companion's populateChart can reach the chart through the activity.
     */
    internal lateinit var lineChart: LineChart
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        translucentStatusBar = true
        return R.layout.activity_over_time_statistics
    }

    override fun initViews() {
        lineChart = findViewById(R.id.lineChart)
    }

    override fun initData() {
    }

    override fun initTitle() {
    }

    override fun initToolbar() {
        val description = lineChart.description
        description.isEnabled = false
        lineChart.setBackgroundColor(Color.WHITE)
    }

    override fun initListeners() {
        val bundle = intent.getBundleExtra(bundleKey)
        // Without the bundle no query runs.
        if (bundle != null) {
            val startTime = bundle.getLong("startTime")
            val endTime = bundle.getLong("endTime")
            val mode = bundle.getString("mode", "")
            println("查询时间||开始：${startTime}")
            println("查询时间||结束：${endTime}")
            LitePal.where(
                    "timeStamp >= ? and timeStamp <= ?",
                    startTime.toString(),
                    endTime.toString()
            ).order("timeStamp asc").findAsync(DBOverTimeEntity::class.java)
                    .listen(OverTimeChartCallback(this, mode))
        }
    }
}
