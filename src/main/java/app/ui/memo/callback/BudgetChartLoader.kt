package app.ui.memo.callback

import a.e.b.a.d.l
import a.e.b.a.d.m
import a.e.b.a.g.b.f_2
import android.graphics.Color
import app.adapter.LabelFormatter
import app.adapter.OneDecimalFormatter
import app.adapter.YuanValueFormatter
import c.g.b.a_2
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineDataSet
import com.veldavo.smalltool.R
import com.veldavo.smalltool.entity.DBMoneyBudEntity
import com.veldavo.smalltool.entity.DBMoneyGetEntity
import com.veldavo.smalltool.ui.activity.memo.BudGetStatisticsActivity
import org.litepal.LitePal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds the budget line chart from the expense and income records stored between startTime and
 * endTime.
 */
internal class BudgetChartLoader(
    private val activity: BudGetStatisticsActivity,
    private val startTime: Long,
    private val endTime: Long
) : Runnable {
    override fun run() {
        // Both lists are cleared before refilling, so repeated runs do not stack old records. Both
        // bounds of the query are inclusive.
        activity.budgetEntities.clear()
        activity.budgetEntities.addAll(LitePal.where("timeStamp >= ? and timeStamp <= ?", startTime.toString(), endTime.toString())
                                                                .order("timeStamp asc").find(DBMoneyBudEntity::class.java))
        activity.getEntities.clear()
        activity.getEntities.addAll(LitePal.where("timeStamp >= ? and timeStamp <= ?", startTime.toString(), endTime.toString())
                                                              .order("timeStamp asc").find(DBMoneyGetEntity::class.java))

        // Distinct timestamps of all income and expense records
        val timeS = ArrayList<Long>()
        for (entity in activity.getEntities) {
            timeS.add(entity.timeStamp)
        }
        // A budget timestamp is added only if it is not already in the list.
        for (entity in activity.budgetEntities) {
            val timeStamp = entity.timeStamp
            if (!timeS.contains(timeStamp)) {
                timeS.add(timeStamp)
            }
        }
        // With fewer than two timestamps, the method returns before touching the chart, so
        // whatever it showed before stays.
        if (timeS.size <= 1) {
            return
        }

        // Labels and both value lists follow this order. The x index of each point matches the
        // label at the same position.
        activity.quickSort(timeS, 0, timeS.size - 1)

        val dateStrs = ArrayList<String>()
        for (timeS1 in timeS) {
            // timestamps are stored in seconds
            dateStrs.add(SimpleDateFormat("MM月dd日", Locale.CHINESE).format(Date(timeS1 * 1000)))
        }
        val formatter = LabelFormatter(dateStrs)

        activity.lineChart_budget.xAxis.apply {
            f = a_2.b(activity.context, R.color.colorPrimary)
            a(12f)
            P = XAxis.XAxisPosition.BOTTOM
            q = 1f
            r = true
            h(formatter)
        }

        val yuanFormatter = YuanValueFormatter()
        activity.lineChart_budget.axisLeft.apply {
            g(8, false)
            f = a_2.b(activity.context, R.color.colorPrimary)
            a(12f)
            h(yuanFormatter)
            R = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            P = 24f
            E = true
            H = 0f
            I = Math.abs(G - 0f)
        }
        activity.lineChart_budget.axisRight.a_4 = false

        // One point per timestamp; dates without a record get zero
        val budValues = ArrayList<l>()
        val getValues = ArrayList<l>()
        var index = 0
        // find returns the first match, so if several records share a timestamp, only the first
        // one is plotted. For example, with times [100, 200] and one expense at 200 with budMoney
        // 50, this gives (0,0) and (1,5).
        for (timeS1 in timeS) {
            val data = activity.budgetEntities.find { it.timeStamp == timeS1 }
            if (data == null) {
                budValues.add(l(index.toFloat(), 0f))
            } else {
                budValues.add(l(index.toFloat(), data.budMoney / 10f))
            }
            ++index
        }
        index = 0
        for (timeS1 in timeS) {
            val data = activity.getEntities.find { it.timeStamp == timeS1 }
            if (data == null) {
                getValues.add(l(index.toFloat(), 0f))
            } else {
                // Stored amounts are divided by 10. For example, getMoney 125 is plotted as 12.5.
                getValues.add(l(index.toFloat(), data.getMoney / 10f))
            }
            ++index
        }

        // The expense line is drawn in the orangish color and the income line in green. Both are
        // plotted against the left axis.
        val budSet = LineDataSet(budValues, "支出").apply {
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

        val getSet = LineDataSet(getValues, "收入").apply {
            f = YAxis.AxisDependency.LEFT
            Q0(Color.GREEN)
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
        dataSets.add(budSet)
        dataSets.add(getSet)

        activity.lineChart_budget.apply {
            data = m(dataSets)
            postInvalidate()
        }
    }
}
