/*
 * A line-chart screen for budget and income over a time range. initListeners takes the start and
 * end times from the bundle under bundleKey and starts BudgetChartLoader on a new thread with this
 * activity. The chart and the two entity lists are public so they are reachable from outside the
 * activity.
 */
package com.veldavo.smalltool.ui.activity.memo

import android.graphics.Color
import android.os.Bundle

import com.github.mikephil.charting.charts.LineChart
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBMoneyBudEntity
import com.veldavo.smalltool.entity.DBMoneyGetEntity

import app.ui.memo.callback.BudgetChartLoader

class BudGetStatisticsActivity : BaseActivity() {


    lateinit var lineChart: LineChart

    val budgetEntities: MutableList<DBMoneyBudEntity> = ArrayList()
    val getEntities: MutableList<DBMoneyGetEntity> = ArrayList()

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        translucentStatusBar = true
        return R.layout.activity_budget_bar_char
    }

    override fun initData() {

    }

    override fun initTitle() {
    }

    /**
     * Sorts s[l..r] in place in ascending order, using s[l] as the pivot. j scans first, so i
     * stops on a value not above the pivot. For example, [3,1,2] gives [2,1,3] after the first
     * pass, then [1,2,3] after the left recursion.
     */
    fun quickSort(s: MutableList<Long>, l: Int, r: Int) {
        // An empty range returns at once, and a single element loops zero times.
        if (l > r) return
        var i: Int
        var j: Int
        var temp: Long
        i = l
        j = r
        temp = s[l]
        while (i < j) {
            while (temp <= s[j] && i < j) j--
            // 上面的循环跳出后，s[j]<temp
            while (temp >= s[i] && i < j) i++
            // 上面的循环跳出后，s[i]>temp
            if (i < j) {
                val tmp = s[i]
                s[i] = s[j]
                s[j] = tmp
            }
        }
        s[l] = s[i]
        s[i] = temp // 交换i和base的值
        quickSort(s, l, j - 1) // 递归调用左半数组
        quickSort(s, j + 1, r) // 递归调用右半数组
    }

    override fun initViews() {
        lineChart = findViewById(R.id.lineChart_budget)
    }


    override fun initListeners() {
        val bundleExtra: Bundle? = intent.getBundleExtra(bundleKey)
        if (bundleExtra != null) {
            // A missing key reads as 0. If there is no bundle at all, no loader starts.
            val startTime: Long = bundleExtra.getLong("startTime")
            val endTime: Long = bundleExtra.getLong("endTime")
            val runnable = BudgetChartLoader(this, startTime, endTime)
            // Loading runs off the main thread.
            Thread(runnable).start()
        }
    }

    override fun initToolbar() {
        val description = lineChart.description
        // The chart's description label is hidden.
        description.isEnabled = false

        lineChart.setBackgroundColor(Color.WHITE)
    }
}
