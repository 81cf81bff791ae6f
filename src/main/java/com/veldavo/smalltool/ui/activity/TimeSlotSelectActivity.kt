/*
 * Lets the user choose a start date and an end date with date pickers and hands both back to the
 * caller as long values in a result Intent. One private listener class, built with an index,
 * serves the confirm, start and end views. The start and end indices go to the companion's
 * showDatePicker, which gives DateSetListener the target view and that field's request code. No
 * code in this class assigns startTime or endTime past their initial 0, yet the confirm path
 * checks and returns them. initTitle reads the lateinit views that initViews assigns, so initViews
 * must have run first or the access throws.
 */
package com.veldavo.smalltool.ui.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import app.dialogs.ToastHolder
import app.task.DateSetListener

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity

import java.util.Calendar

class TimeSlotSelectActivity : BaseActivity() {
    lateinit var startTextView: TextView
    lateinit var endTextView: TextView
    lateinit var confirmTextView: TextView
    /**
     * Reset to today's date each time a picker opens; month is held 1-based.
     */
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    /**
     * Replaced by a new dialog on every showDatePicker call.
     */
    var datePicker: DatePickerDialog? = null

    /**
     * A value of 0 means that end of the range has not been chosen yet, and confirm refuses to
     * return.
     */
    var startTime = 0L
    var endTime = 0L

    /**
     * Passed to DateSetListener along with the target view, so each picker is tied to its field.
     */
    val startRequestCode = 101
    val endRequestCode =  102

    /**
     * index picks the action: 0 checks and returns the chosen range, while 1 and 2 open the date
     * picker for the start or end field. owner must be a TimeSlotSelectActivity.
     */
    private class TimeSlotClickListener(private val index: Int, private val owner: Any?) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {

                0 -> {
                    (owner as TimeSlotSelectActivity).apply {
                        // The checks run in order, so a missing start is reported before a missing
                        // end; equal times are rejected as well as reversed ones.
                        if (startTime == 0L) {
                            showToast(context, R.string.select_start_date_tips)
                            // return@apply leaves only the apply block, but nothing follows it in
                            // onClick, so no result is set.
                            return@apply
                        }
                        if (endTime == 0L) {
                            showToast(context, R.string.select_end_date_tips)
                            return@apply
                        }
                        if (startTime >= endTime) {
                            showToast(context, "请合理选择时间段")
                            return@apply
                        }
                        // The caller must read the values under the keys "startTime" and
                        // "endTime".
                        val intent = Intent()
                        intent.putExtra("startTime", startTime)
                        intent.putExtra("endTime", endTime)
                        // The result is set before onBackPressed so it is already in place when
                        // the screen closes.
                        setResult(Activity.RESULT_OK, intent)
                        onBackPressed()
                    }
                }

                1 -> {
                    (owner as TimeSlotSelectActivity).let {
                        showDatePicker(it, it.startTextView, it.startRequestCode)
                    }
                }

                2 -> {
                    (owner as TimeSlotSelectActivity).let {
                        showDatePicker(it, it.endTextView, it.endRequestCode)
                    }
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }

        /**
         * One Toast kept in ToastHolder is reused: it is built only when none exists, with the
         * context of that first call, and later calls only replace its text, so quick repeats swap
         * the message rather than queue new toasts.
         */
        private fun showToast(context: Context, resId: Int) {
            if (ToastHolder.toast == null) {
                ToastHolder.toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT)
            }
            ToastHolder.toast?.setText(resId)
            showToastIfAlive(context)
        }

        private fun showToast(context: Context, text: String) {
            if (ToastHolder.toast == null) {
                ToastHolder.toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            }
            ToastHolder.toast?.setText(text)
            showToastIfAlive(context)
        }

        // The shared toast is not shown for a finishing or destroyed activity
        private fun showToastIfAlive(context: Context) {
            if (context is Activity) {
                if (!context.isFinishing && !context.isDestroyed) {
                    ToastHolder.toast?.show()
                }
            } else {
                ToastHolder.toast?.show()
            }
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_time_slot_select
    }

    override fun initToolbar() {

    }

    override fun initTitle() {
        confirmTextView.setOnClickListener(TimeSlotClickListener(0, this))
        startTextView.setOnClickListener(TimeSlotClickListener(1, this))
        endTextView.setOnClickListener(TimeSlotClickListener(2, this))
    }

    override fun initViews() {
        startTextView = findViewById(R.id.tv_time_slot_select_start)
        endTextView = findViewById(R.id.tv_time_slot_select_end)
        confirmTextView = findViewById(R.id.tv_time_slot_select_confirm)
    }

    override fun initListeners() {

    }

    override fun initData() {

    }

    companion object {
        fun showDatePicker(activity: TimeSlotSelectActivity, view: TextView, requestCode: Int) {
            val calendar = Calendar.getInstance()
            activity.year = calendar.get(Calendar.YEAR)
            // month is kept 1-based; the dialog expects a 0-based month
            activity.month = calendar.get(Calendar.MONTH) + 1
            activity.day = calendar.get(Calendar.DAY_OF_MONTH)
            // A new dialog is built on every call, so the isShowing check below sees a dialog that
            // has not been shown yet.
            activity.datePicker = DatePickerDialog(activity.context, DateSetListener(activity, view, requestCode), activity.year, activity.month, activity.day)
            // In March, for example, Calendar.MONTH is 2, the stored month is 3, and updateDate
            // gets 2 again.
            activity.datePicker?.updateDate(activity.year, activity.month - 1, activity.day)
            if (!activity.datePicker?.isShowing!!) {
                activity.datePicker?.show()
            }
        }
    }
}
