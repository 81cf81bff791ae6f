/*
 * Lists four memo tools as text entries. A tap opens the tool's activity through ToolClickListener
 * and launchActivity. A long press gives the same activity class and a label string to
 * CollectionLongClickListener. The index given to each ToolClickListener in initTitle picks the
 * target in its when block, so the two places must stay in step.
 */
package com.veldavo.smalltool.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.collection.CollectionLongClickListener
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.ui.activity.memo.BudGetRecordActivity
import com.veldavo.smalltool.ui.activity.memo.CardRollActivity
import com.veldavo.smalltool.ui.activity.memo.CommemorationDayActivity
import com.veldavo.smalltool.ui.activity.memo.OverTimeActivity

class MemoToolActivity : BaseActivity() {

    private lateinit var tvMemoCardRoll: TextView
    private lateinit var tvMemoCommemorationDay: TextView
    private lateinit var tvMemoOverTime: TextView
    private lateinit var tvMemoMoneyBudget: TextView

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_memo_tool

    }

    override fun initViews() {
        tvMemoCardRoll = findViewById(R.id.tv_memo_card_roll)
        tvMemoCommemorationDay = findViewById(R.id.tv_memo_commemoration_day)
        tvMemoOverTime = findViewById(R.id.tv_memo_over_time)
        tvMemoMoneyBudget = findViewById(R.id.tv_memo_money_budget)
    }

    override fun initToolbar() {

    }

    override fun initData() {

    }

    override fun initTitle() {

        // Each long-press listener is given this activity, the same target class its tap opens,
        // and that tool's label string.
        tvMemoCardRoll.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                CardRollActivity::class.java,
                getString(R.string.layout_card_roll)
            )
        )
        tvMemoCommemorationDay.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                CommemorationDayActivity::class.java,
                getString(R.string.layout_commemoration_day)
            )
        )
        tvMemoOverTime.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                OverTimeActivity::class.java,
                getString(R.string.layout_over_time)
            )
        )
        tvMemoMoneyBudget.setOnLongClickListener(
            CollectionLongClickListener(
                this,
                BudGetRecordActivity::class.java,
                getString(R.string.layout_money_budget)
            )
        )

        // Indices follow no layout order: 0 is budget, 1 overtime, 2 card roll and 3 commemoration
        // day, matching the branches of ToolClickListener.onClick. Changing one side without the
        // other opens the wrong screen.
        tvMemoMoneyBudget.setOnClickListener(ToolClickListener(0, this))
        tvMemoOverTime.setOnClickListener(ToolClickListener(1, this))
        tvMemoCardRoll.setOnClickListener(ToolClickListener(2, this))
        tvMemoCommemorationDay.setOnClickListener(ToolClickListener(3, this))
    }

    override fun initListeners() {

    }

    /**
     * host is typed Any and cast in onClick. Passing anything but a MemoToolActivity compiles but
     * throws ClassCastException on the first tap.
     */
    class ToolClickListener(private val index: Int, private val host:Any) : View.OnClickListener {
        override fun onClick(v: View) {
            val activity = host as MemoToolActivity
            // Each branch passes the host's activity property and a target class to
            // launchActivity; neither member is declared in this class. Indices outside 0..3
            // throw.
            when (index) {
                0 -> activity.launchActivity(
                    activity.activity,
                    BudGetRecordActivity::class.java
                )

                1 -> activity.launchActivity(
                    activity.activity,
                    OverTimeActivity::class.java
                )

                2 -> activity.launchActivity(
                    activity.activity,
                    CardRollActivity::class.java
                )

                3 -> activity.launchActivity(
                    activity.activity,
                    CommemorationDayActivity::class.java
                )

                else -> throw NullPointerException()
            }

        }

    }


}
