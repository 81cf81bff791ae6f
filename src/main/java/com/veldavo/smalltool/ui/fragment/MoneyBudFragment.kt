/*
 * Lists expense records stored through LitePal within a time window, newest first, and lets the
 * user add, delete and total them. The window starts as the 30 days up to now, counted in seconds.
 * queryRecords loads the matching rows asynchronously into records, which the adapter shows.
 * Screens opened for a result report back through onActivityResult: after an add, the same window
 * is queried again; after a time-slot pick, startTime and endTime are replaced first. initData
 * must run before initTitle, because the long-click listener is attached to the lateinit adapter
 * that initData creates.
 */
package com.veldavo.smalltool.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ExpenseBudgetAdapter
import app.dialogs.DialogHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import dialog.action.DismissDialogListener
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseFragment
import com.veldavo.smalltool.entity.DBMoneyBudEntity
import com.veldavo.smalltool.ui.activity.TimeSlotSelectActivity
import com.veldavo.smalltool.ui.activity.memo.AddMoneyBudGetActivity
import com.veldavo.smalltool.utils.formatDateForSecond
import com.veldavo.smalltool.utils.getNoDataView
import org.litepal.LitePal
import java.text.DecimalFormat

class MoneyBudFragment : BaseFragment() {
    private lateinit var rv_money_bud_content: RecyclerView
    private lateinit var iv_money_bud_add: ImageView
    private lateinit var iv_money_bud_calendar: ImageView
    private lateinit var iv_money_bud_count: ImageView

    private lateinit var mBudMoneyRecordAdapter: ExpenseBudgetAdapter
    /**
     * Refilled in place by queryRecords and indexed by position in the delete handler, so its
     * order has to match the rows the adapter shows.
     */
    private val records = mutableListOf<DBMoneyBudEntity>()
    private val timeOptions = mutableListOf<String>()
    /**
     * End of the window in seconds (milliseconds divided by 1000); queryRecords compares both
     * bounds directly against the timeStamp column.
     */
    internal var endTime = System.currentTimeMillis() / 1000 //当前时间，秒
    private val timeSlotRequestCode = 102
    private val addRequestCode = 101

    /**
     * Goes back 3600 * 24 * 30 = 2,592,000 seconds, so an endTime of 1,000,000,000 gives a
     * startTime of 997,408,000.
     */
    internal var startTime = (endTime - 3600 * 24 * 30) //1个月时间

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_drawer_money_bud
    }

    override fun initTitle() {
        // A long press asks for confirmation before deleting; returning true consumes the
        // long-click, and nothing is shown if the fragment has no activity.
        mBudMoneyRecordAdapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            activity?.let {
                val builder = DialogHelper.ConfirmDialogBuilder(it)
                builder.title = "删除本条支出记录？"
                builder.setNegativeButton(R.string.cancel) { dialog ->
                    dialog.dismiss()
                }
                builder.setPositiveButton(R.string.delete){ dialog ->
                    dialog.dismiss()
                    // The record is read through records[position] before the adapter removes the
                    // row at that position, so the tapped item is the one deleted from the
                    // database.
                    records[position].delete()
                    mBudMoneyRecordAdapter.remove(position)
                }
                builder.show()
            }
            true
        }

        iv_money_bud_add.setOnClickListener {
            val bundle = Bundle()
            // Sends 201 under addType to the shared add screen; the income list sends 202 to the
            // same screen.
            bundle.putInt("addType", 201)
            launchActivityForResultWithBundle(this, AddMoneyBudGetActivity::class.java, bundle, addRequestCode)
        }

        iv_money_bud_calendar.setOnClickListener {
            launchActivityForResult(this,TimeSlotSelectActivity::class.java,timeSlotRequestCode)
        }

        iv_money_bud_count.setOnClickListener {
            // Totals only the records currently loaded, so the sum always covers the selected
            // window.
            var spentMoney = 0L
            records.forEach {
                spentMoney += it.budMoney
            }

            val startString = formatDateForSecond(startTime)
            val endString = formatDateForSecond(endTime)
            // The summed amount is divided by ten and shown with one decimal, so a total of 125 is
            // displayed as 12.5.
            val countMoney = DecimalFormat("0.0").format(spentMoney / 10.0f)
            val content = "您$startString~$endString" + "累计支出金额为：" + countMoney +"元"

            val builder = DialogHelper.MessageDialogBuilder(activity!!)
            builder.setTitle(R.string.mod_money_count_title)
            builder.setMessage(content)
            builder.setPositiveButton(R.string.know, DismissDialogListener())
            builder.show()
        }
    }

    override fun initViews(view: View) {
        rv_money_bud_content = view.findViewById(R.id.rv_money_bud_content)
        iv_money_bud_add = view.findViewById(R.id.iv_money_bud_add)
        iv_money_bud_calendar = view.findViewById(R.id.iv_money_bud_calendar)
        iv_money_bud_count = view.findViewById(R.id.iv_money_bud_count)
    }

    override fun initToolbar() {
        val options = resources.getTextArray(R.array.over_time_date)
        options.forEach {
            timeOptions.add(it.toString())
        }
    }

    override fun initData() {
        mBudMoneyRecordAdapter = ExpenseBudgetAdapter(records)
        rv_money_bud_content.layoutManager = LinearLayoutManager(hostContext)
        rv_money_bud_content.adapter = mBudMoneyRecordAdapter
        // The no-data view appears whenever records is empty, including before the first query
        // returns.
        mBudMoneyRecordAdapter.setEmptyView(getNoDataView(hostContext))
    }

    override fun initListeners() {
        // The first load uses the default 30-day window.
        queryRecords(startTime,endTime)
    }

    override fun release() {
    }

    /**
     * The parameters shadow the fields of the same name, and every caller passes those fields.
     */
    private fun queryRecords(startTime:Long,endTime:Long){
        println("查询时间||开始：$startTime")
        println("查询时间||结束：$endTime")
        // Both bounds are inclusive and are bound as strings to the ? placeholders. Rows arrive
        // later in listen, where records is cleared first so that repeated queries do not pile up
        // duplicates.
        LitePal.where("timeStamp >= ? and timeStamp <= ?",startTime.toString(),endTime.toString())
            .order("timeStamp desc").findAsync(DBMoneyBudEntity::class.java).listen { loaded ->
                records.clear()
                records.addAll(loaded)
                mBudMoneyRecordAdapter.notifyDataSetChanged()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, which leaves the window and the list
        // unchanged.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == addRequestCode){
                queryRecords(startTime, endTime)
            }

            if(requestCode == timeSlotRequestCode){
                data?.let {
                    // Missing extras default to 0, so a result without startTime stretches the
                    // window back to 0.
                    val intentStartTime = it.getLongExtra("startTime",0L)
                    val intentEndTime = it.getLongExtra("endTime",0L)
                    startTime = intentStartTime
                    endTime = intentEndTime
                    queryRecords(startTime, endTime)
                }
            }
        }
    }
}
