/*
 * Shows overtime records stored through LitePal for one date range at a time, and lets the user
 * add, delete, total and chart them. The range is chosen by an index into the over_time_date
 * array. Indices 0–3 are computed in getTimeRange as epoch seconds, while index 4 uses bounds
 * returned by TimeSlotSelectActivity through onActivityResult. Every range change, and every
 * successful add, goes through queryRecords, which refills the shared entities list that the
 * adapter shows and that the count and delete handlers read. adapter must exist before initTitle
 * wires its listeners, and modeNames must be filled before any handler indexes it with
 * dateRangeIndex.
 */
package com.veldavo.smalltool.ui.activity.memo

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.OverTimeAdapter
import app.dialogs.DialogHelper
import app.dialogs.PrefsHelper
import app.ui.memo.callback.DismissDialogListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBOverTimeEntity
import com.veldavo.smalltool.ui.activity.TimeSlotSelectActivity
import com.veldavo.smalltool.utils.getNoDataView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.litepal.LitePal
import org.litepal.crud.callback.FindMultiCallback

class OverTimeActivity : BaseActivity() {

    private lateinit var overTimeRecycler: RecyclerView
    private lateinit var addButton: ImageView

    /** 统计按钮*/
    private lateinit var statisticsButton: ImageView
    private lateinit var countButton: ImageView
    private lateinit var adapter: OverTimeAdapter

    /** 时间段查询样式*/
    private var dateRangeIndex = 0
    /**
     * Bounds of the custom range in epoch seconds, written only by the picker result in
     * onActivityResult.
     */
    private var startTime: Long = 0L
    private var endTime: Long = 0L
    /**
     * The two request codes let onActivityResult tell the add screen apart from the time-slot
     * picker, which is launched with statisticsRequestCode.
     */
    private val addRequestCode = 101
    private val statisticsRequestCode = 102
    /**
     * Rows of the current query; the delete handler indexes this list with adapter positions and
     * the count handler sums it.
     */
    private val entities = mutableListOf<DBOverTimeEntity>()
    /**
     * Display names of the range modes, indexed by dateRangeIndex and filled in initToolbar;
     * position 4 is the custom range.
     */
    private val modeNames = mutableListOf<String>()

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_over_time
    }

    override fun initViews() {
        addButton = findViewById(R.id.iv_memo_over_time_add)
        overTimeRecycler = findViewById(R.id.rv_over_time_content)
        // customTitle is inherited and must be assigned here before initToolbar and the click
        // handlers set its text.
        customTitle = findViewById(R.id.custom_title)
        statisticsButton = findViewById(R.id.iv_memo_over_time_statistics)
        countButton = findViewById(R.id.iv_memo_over_time_count)
    }

    override fun initData() {
        // The adapter is created here because initTitle attaches listeners to it, and a lateinit
        // access before this point would throw.
        adapter = OverTimeAdapter(entities)
        overTimeRecycler.layoutManager = LinearLayoutManager(context)
        overTimeRecycler.adapter = adapter
        adapter.setEmptyView(getNoDataView(context))
    }


    override fun initTitle() {
        adapter.onItemLongClickListener = BaseQuickAdapter.OnItemLongClickListener { _, _, position ->
            val builder = DialogHelper.ConfirmDialogBuilder(activity)
            builder.title = "删除本条加班记录？"
            builder.setNegativeButton(R.string.cancel, object : DialogHelper.OnDialogClickListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                }
            })
            builder.setPositiveButton(R.string.delete, object : DialogHelper.OnDialogClickListener {
                override fun onClick(dialog: Dialog) {
                    dialog.dismiss()
                    // The database row is deleted first, then the adapter drops the item at the
                    // same position.
                    entities[position].delete()
                    adapter.remove(position)
                }
            })
            builder.create()
            // Returning true consumes the long press.
            true
        }
        countButton.setOnClickListener {
            // timeSize is summed as minutes. For example, 135 gives 2 hours and 15 minutes, and
            // 120 takes the whole-hours branch.
            var totalMinutes = 0L
            for (entity in entities) {
                totalMinutes += entity.timeSize
            }
            val hours = totalMinutes / 60
            val minutes = totalMinutes % 60
            var msg: String
            if (minutes == 0L) {
                msg = "您《${modeNames[dateRangeIndex]}》" + "累计加班时长为：" + "$hours"
                msg += "小时整！"
            } else {
                msg = "您《${modeNames[dateRangeIndex]}》" + "累计加班时长为：" + "$hours"
                msg += "小时" + "$minutes" + "分钟！"
            }
            val builder = DialogHelper.MessageDialogBuilder(activity)
            builder.setTitle(R.string.tip_title)
            builder.setMessage(msg)
            builder.setPositiveButton(R.string.ok, DismissDialogListener())
            builder.create()
        }
        statisticsButton.setOnClickListener {
            val bundle = Bundle()
            // For the custom range the stored picker bounds are sent as they are; the fixed ranges
            // are recomputed at click time.
            if (dateRangeIndex == 4) {
                bundle.putLong("startTime", startTime)
                bundle.putLong("endTime", endTime)
            } else {
                val times = getTimeRange(dateRangeIndex)
                bundle.putLong("startTime", times[0])
                bundle.putLong("endTime", times[1])
            }
            // OverTimeStatisticsActivity reads these three keys from the bundle stored under
            // bundleKey.
            bundle.putString("mode", modeNames[dateRangeIndex])
            val intent = Intent(activity, OverTimeStatisticsActivity::class.java)
            intent.putExtra(bundleKey, bundle)
            startActivity(intent)
        }
        customTitle.setOnMoreClickListener(View.OnClickListener {
            val builder = DialogHelper.ListDialogBuilder(activity, modeNames)
            builder.setTitle(R.string.select)
            builder.cancelable = false
            builder.selectedPosition = dateRangeIndex
            builder.setPositiveButton(R.string.confirm, object : DialogHelper.OnItemSelectListener {
                override fun onItemSelected(dialog: Dialog, position: Int) {
                    dialog.dismiss()
                    // 自定义时间段
                    if (position == 4) {
                        // For the custom range, the index, title and query are updated later in
                        // onActivityResult once the picker returns RESULT_OK; a cancelled picker
                        // keeps the range shown.
                        launchActivityForResult(
                                activity,
                                TimeSlotSelectActivity::class.java,
                                statisticsRequestCode
                        )
                    } else {
                        // Only the fixed ranges update the index, the title and the list right
                        // away.
                        dateRangeIndex = position
                        customTitle.setTitleText("加班统计(${modeNames[dateRangeIndex]})")
                        val times = getTimeRange(dateRangeIndex)
                        queryRecords(times[0], times[1])
                    }
                }
            })
            builder.setNegativeButton(R.string.cancel, object : DialogHelper.OnItemSelectListener {
                override fun onItemSelected(dialog: Dialog, position: Int) {
                    dialog.dismiss()
                }
            })
            builder.show()
        })

        addButton.setOnClickListener {
            launchActivityForResult(
                    activity,
                    AddOverTimeActivity::class.java,
                    addRequestCode
            )
        }
    }

    override fun initToolbar() {
        // Restores the saved range index, falling back to the current value of 0 when the key is
        // absent.
        dateRangeIndex = PrefsHelper.delegate?.getInt(
                "over_time_find_key",
                dateRangeIndex
        )!!
        val modeItems = resources.getTextArray(R.array.over_time_date)
        for (modeItem in modeItems) {
            modeNames.add(modeItem.toString())
        }
        customTitle.setTitleText("加班统计(${modeNames[dateRangeIndex]})")
    }

    override fun initListeners() {
        // Loads the first list for the restored range; modeNames and dateRangeIndex are already
        // set by this point.
        val times = getTimeRange(dateRangeIndex)
        queryRecords(times[0], times[1])
    }

    /**
     * 获取时间区间
     */
    private fun getTimeRange(item: Int): Array<Long> {
        // Returns [start, end] in epoch seconds. Any index other than 0–3 returns the custom range
        // kept from TimeSlotSelectActivity (0 and 0 until one has been chosen).
        when (item) {
            0 -> {
                //默认为本周
                val start = Calendar.getInstance()
                // Truncates to today's midnight. set leaves the milliseconds unchanged, but the
                // later division by 1000 drops them.
                start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE), 0, 0, 0)
                //1代表星期天，2代表星期一，7代表星期六
                start.firstDayOfWeek = Calendar.MONDAY // 周日算作本周的最后一天
                // Day 2 is Calendar.MONDAY, so start moves to the Monday of the week at 00:00.
                start.set(Calendar.DAY_OF_WEEK, 2)
                val end = Calendar.getInstance()
                end.time = start.time
                // end is the Sunday six days later at 00:00, and the query includes that bound.
                end.add(Calendar.DAY_OF_WEEK, 6)
                return arrayOf(start.timeInMillis / 1000, end.timeInMillis / 1000)
            }
            1 -> {
                //本周减七天
                val start = Calendar.getInstance()
                start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE), 0, 0, 0)
                //1代表星期天，2代表星期一，7代表星期六
                start.firstDayOfWeek = Calendar.MONDAY // 周日算作本周的最后一天
                start.set(Calendar.DAY_OF_WEEK, 2)
                // Last week ends on the Sunday before this Monday, 86400 seconds earlier at 00:00.
                // It starts 518400 seconds (6 × 86400) before that, on the previous Monday at
                // 00:00.
                val end = start.timeInMillis / 1000 - 3600 * 24
                return arrayOf(end - 518400, end)
            }
            2 -> {
                //本月
                val start = Calendar.getInstance()
                start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE), 0, 0, 0)
                // start becomes day 1 of the current month at 00:00.
                start.set(Calendar.DAY_OF_MONTH, start.getActualMinimum(Calendar.DAY_OF_MONTH))
                val end = Calendar.getInstance()
                end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE), 0, 0, 0)
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH))
                // With the lenient Calendar, hour 24 rolls over to 00:00 of the next day, and the
                // 86400 subtracted on return brings it back. For a 31-day month the end is day 31
                // at 00:00.
                end.set(Calendar.HOUR_OF_DAY, 24)
                return arrayOf(start.timeInMillis / 1000, end.timeInMillis / 1000 - 3600 * 24)
            }
            3 -> {
                //本年
                val start = Calendar.getInstance()
                // The start is Jan 1 at 00:00, where that day's records are stored; the end keeps
                // the current time of day, at or after Dec 31 00:00.
                start.set(start.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0)
                val end = Calendar.getInstance()
                end.set(Calendar.DAY_OF_YEAR, end.getActualMaximum(Calendar.DAY_OF_YEAR))
                return arrayOf(start.timeInMillis / 1000, end.timeInMillis / 1000)
            }
            else -> return arrayOf(startTime, endTime)
        }
    }

    private fun queryRecords(startTime: Long, endTime: Long) {
        println("查询时间||开始：${startTime}")
        println("查询时间||结束：${endTime}")
        // Runs asynchronously with inclusive bounds on the timeStamp column, newest first.
        LitePal.where(
                "timeStamp >= ? and timeStamp <= ?",
                startTime.toString(),
                endTime.toString()
        ).order("timeStamp desc").findAsync(DBOverTimeEntity::class.java)
                .listen(object : FindMultiCallback<DBOverTimeEntity> {
                    override fun onFinish(list: MutableList<DBOverTimeEntity>) {
                        // The list is replaced inside the callback, so it changes only when a
                        // query finishes.
                        entities.clear()
                        entities.addAll(list)
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a successful add, the current range is queried again so the new record appears if
        // it falls inside it.
        if (requestCode == addRequestCode && resultCode == Activity.RESULT_OK) {
            val times = getTimeRange(dateRangeIndex)
            queryRecords(times[0], times[1])
        }
        if (requestCode == statisticsRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val timeFormat = SimpleDateFormat("MM月dd日", Locale.CHINESE)
            val yearFormat = SimpleDateFormat("yyyy年", Locale.CHINESE)
            // The index is set to 4 before the bounds are stored, so the statistics button and
            // getTimeRange take the custom branch from now on.
            dateRangeIndex = 4
            startTime = data.getLongExtra("startTime", 0)
            endTime = data.getLongExtra("endTime", 0)
            //由于之前以秒为单位存储，所以这里要乘以1000，否则日期异常
            val sDate = timeFormat.format(Date(startTime * 1000))
            val eDate = timeFormat.format(Date(endTime * 1000))
            val sYear = yearFormat.format(Date(startTime * 1000))
            val eYear = yearFormat.format(Date(endTime * 1000))
            // When both ends fall in the same year, the title shows month-day labels; otherwise it
            // shows only the two years.
            if (sYear == eYear) {
                customTitle.setTitleText(sDate + "~" + eDate)
            } else {
                customTitle.setTitleText(sYear + "~" + eYear)
            }
            queryRecords(startTime, endTime)
        }
    }
}
