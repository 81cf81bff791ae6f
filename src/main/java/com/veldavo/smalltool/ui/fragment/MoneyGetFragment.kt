/*
 * Lists income records stored through LitePal within a time window, newest first, with add, delete
 * and total actions. The window defaults to the last 30 days in seconds. queryRecords fills
 * records asynchronously, and the adapter displays that list. onActivityResult queries again after
 * an add, and after a time-slot pick it swaps in the returned bounds before querying. The adapter
 * is created in initData, so initData has to run before initTitle sets the long-click listener on
 * it.
 */
package com.veldavo.smalltool.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MoneyGetAdapter
import app.dialogs.DialogHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import dialog.action.DismissDialogListener
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseFragment
import com.veldavo.smalltool.entity.DBMoneyGetEntity
import com.veldavo.smalltool.ui.activity.TimeSlotSelectActivity
import com.veldavo.smalltool.ui.activity.memo.AddMoneyBudGetActivity
import com.veldavo.smalltool.utils.formatDateForSecond
import com.veldavo.smalltool.utils.getNoDataView
import org.litepal.LitePal
import java.text.DecimalFormat

class MoneyGetFragment : BaseFragment() {
    private lateinit var rv_money_get_content: RecyclerView
    private lateinit var iv_money_get_add: ImageView
    private lateinit var iv_money_get_calendar: ImageView
    private lateinit var iv_money_get_count: ImageView


    private lateinit var mGetMoneyRecordAdapter:MoneyGetAdapter
    /**
     * Shared between the query callback, which refills it, and the delete and total handlers,
     * which read it by position or in full.
     */
    private val records = mutableListOf<DBMoneyGetEntity>()
    private val timeOptions = mutableListOf<String>()
    /**
     * Window end in seconds, not milliseconds, because both bounds are compared with the timeStamp
     * column as they are.
     */
    internal var endTime = System.currentTimeMillis() / 1000 //当前时间，秒
    private val timeSlotRequestCode = 102
    private val addRequestCode = 101

    /**
     * Starts 2,592,000 seconds (30 days) before endTime; for example, an endTime of 1,000,000,000
     * gives 997,408,000.
     */
    internal var startTime = (endTime - 3600 * 24 * 30) //1个月时间

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.fragment_drawer_money_get
    }

    override fun initTitle() {
        // The confirmation dialog needs an attached activity; without one the press is still
        // consumed by returning true, but nothing happens.
        mGetMoneyRecordAdapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            activity?.let {
                val builder = DialogHelper.ConfirmDialogBuilder(it)
                builder.title = "删除本条收入记录？"
                builder.setNegativeButton(R.string.cancel) { dialog ->
                    dialog.dismiss()
                }
                builder.setPositiveButton(R.string.delete){ dialog ->
                    dialog.dismiss()
                    // The database row is deleted before the adapter removes the position, while
                    // records[position] still refers to the pressed item.
                    records[position].delete()
                    mGetMoneyRecordAdapter.remove(position)
                }
                builder.show()
            }
            true
        }

        iv_money_get_add.setOnClickListener {
            val bundle = Bundle()
            // Sends 202 under addType to the add screen that the expense list opens with 201.
            bundle.putInt("addType", 202)
            launchActivityForResultWithBundle(this, AddMoneyBudGetActivity::class.java, bundle, addRequestCode)
        }

        iv_money_get_calendar.setOnClickListener {
            launchActivityForResult(this,TimeSlotSelectActivity::class.java,timeSlotRequestCode)
        }

        iv_money_get_count.setOnClickListener {
            // Adds up only the rows currently loaded, so the total follows whatever window was
            // last queried.
            var earnMoney = 0L
            records.forEach {
                earnMoney += it.getMoney
            }

            val startString = formatDateForSecond(startTime)
            val endString = formatDateForSecond(endTime)
            // Amounts are divided by ten and formatted to one decimal place; a summed value of
            // 3004 becomes 300.4.
            val countMoney = DecimalFormat("0.0").format(earnMoney / 10.0f)
            val content = "您$startString~$endString" + "累计收入金额为：" + countMoney +"元"

            val builder = DialogHelper.MessageDialogBuilder(activity!!)
            builder.setTitle(R.string.mod_money_count_title)
            builder.setMessage(content)
            builder.setPositiveButton(R.string.know, DismissDialogListener())
            builder.show()
        }
    }

    override fun initViews(view: View) {
        rv_money_get_content = view.findViewById(R.id.rv_money_get_content)
        iv_money_get_add = view.findViewById(R.id.iv_money_get_add)
        iv_money_get_calendar = view.findViewById(R.id.iv_money_get_calendar)
        iv_money_get_count = view.findViewById(R.id.iv_money_get_count)
    }

    override fun initToolbar() {
        val options = resources.getTextArray(R.array.over_time_date)
        options.forEach {
            timeOptions.add(it.toString())
        }
    }

    override fun initData() {
        mGetMoneyRecordAdapter = MoneyGetAdapter(records)
        rv_money_get_content.layoutManager = LinearLayoutManager(hostContext)
        rv_money_get_content.adapter = mGetMoneyRecordAdapter
        // The empty view is shown while records holds no rows.
        mGetMoneyRecordAdapter.setEmptyView(getNoDataView(hostContext))
    }

    override fun initListeners() {
        // The initial query covers the default 30-day window.
        queryRecords(startTime, endTime)
    }

    override fun release() {

    }

    /**
     * The parameters shadow the startTime and endTime fields; callers always pass those fields.
     */
    private fun queryRecords(startTime:Long,endTime:Long){
        println("查询时间||开始：$startTime")
        println("查询时间||结束：$endTime")
        // The range is inclusive at both ends and sorted by timeStamp descending. The callback
        // clears records before adding the loaded rows, then refreshes every row, so earlier
        // results never stay mixed in.
        LitePal.where("timeStamp >= ? and timeStamp <= ?",startTime.toString(),endTime.toString())
            .order("timeStamp desc").findAsync(DBMoneyGetEntity::class.java).listen { loaded ->
                records.clear()
                records.addAll(loaded)
                mGetMoneyRecordAdapter.notifyDataSetChanged()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are cancelled or not OK leave the current window and list untouched.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == addRequestCode){
                queryRecords(startTime, endTime)
            }

            if(requestCode == timeSlotRequestCode){
                data?.let {
                    // An absent extra reads as 0; if startTime is missing, for example, the window
                    // starts from 0.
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
