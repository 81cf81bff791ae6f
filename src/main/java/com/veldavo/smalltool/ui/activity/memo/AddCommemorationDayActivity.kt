/*
 * Collects a title, an optional note and a date for a commemoration day, checks them and saves
 * them as a DBCommemorationDayEntity through LitePal's async save. The picker callback fills the
 * year, month and day fields with a 1-based month, and the add button reads them back. Nothing is
 * saved until both the title and the date are set. A failed check shows a message on the shared
 * ToastHolder toast and keeps the screen open; a successful save sets RESULT_OK and finishes.
 */
package com.veldavo.smalltool.ui.activity.memo

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.dialogs.ToastHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBCommemorationDayEntity
import org.litepal.crud.callback.SaveCallback
import java.util.Calendar

/**
 * 添加纪念日
 */
class AddCommemorationDayActivity : BaseActivity() {

    private lateinit var addButton: TextView
    private lateinit var timeView: TextView
    private lateinit var titleEdit: EditText
    private lateinit var extraEdit: EditText

    /**
     * Created on the first tap of the date text and reused after that, so later taps reopen the
     * same dialog.
     */
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Zero means no date yet, and the add button refuses to save while any of the three is zero;
     * month is kept 1-based, so March is 3.
     */
    private var year = 0
    private var month = 0
    private var day = 0

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_add_commemoration_day
    }

    override fun initTitle() {}

    override fun initToolbar() {}

    override fun initViews() {
        addButton = findViewById(R.id.tv_memo_add_commemoration_add)
        timeView = findViewById(R.id.tv_memo_add_commemoration_time)
        titleEdit = findViewById(R.id.et_memo_add_commemoration_title)
        extraEdit = findViewById(R.id.et_memo_add_commemoration_extra)
    }

    override fun initData() {}

    override fun initListeners() {
        addButton.setOnClickListener {
            // Trimming drops every character up to and including a space, so a title made only of
            // blanks counts as empty.
            val title = titleEdit.text.toString().trim { it <= ' ' }
            val extra = extraEdit.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(title)) {
                val context = this.context
                // 复用同一个 Toast 实例
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(context, R.string.cFieldEmptySomething, Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText(R.string.cFieldEmptySomething)
                // While the context is an Activity, the shared toast is shown only if that
                // Activity is neither finishing nor destroyed; for any other context it is shown
                // without that check.
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
                return@setOnClickListener
            }
            // This check passes once the picker has been opened, because the first tap fills in
            // today's date even if the dialog is then dismissed without a choice.
            if (year == 0 || month == 0 || day == 0) {
                val context = this.context
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(context, R.string.cCommemorationDayTimeEmpty, Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText(R.string.cCommemorationDayTimeEmpty)
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
                return@setOnClickListener
            }
            var content = extra
            if (TextUtils.isEmpty(content)) {
                content = "无"
            }
            val dbEntity =
                DBCommemorationDayEntity(year, month, day, title, content)
            dbEntity
                .saveAsync()
                .listen(SaveCallback { success: Boolean ->
                    if (!success) {
                        // On a failed save the screen stays open and no result is set.
                        return@SaveCallback
                    }
                    // RESULT_OK tells the screen that started this one for a result that a record
                    // was added.
                    setResult(Activity.RESULT_OK)
                    finish()
                })
        }
        timeView.setOnClickListener(View.OnClickListener timeView@{
            // 获取时间控制
            val calendar = Calendar.getInstance()
            if (datePickerDialog == null) {
                // Only the first opening seeds today's date; later openings keep the last date
                // picked.
                year = calendar[Calendar.YEAR]
                month = calendar[Calendar.MONTH] + 1
                day = calendar[Calendar.DAY_OF_MONTH]
                datePickerDialog = DatePickerDialog(
                    context,
                    DatePickerDialog.OnDateSetListener(listener@{ view: DatePicker?, pickedYear: Int, pickedMonth: Int, dayOfMonth: Int ->
                        // 回调中的 month 是从 0 开始的, 所以需要 +1
                        year = pickedYear
                        month = pickedMonth + 1
                        day = dayOfMonth
                        // Picking month index 2 on day 5 stores month 3 and shows the year
                        // followed by 年03月05日.
                        val text = pickedYear.toString() + "年" + padTwoDigits(
                            month
                        ) + "月" + padTwoDigits(
                            day
                        ) + "日"
                        timeView.text = text
                    }),
                    year,
                    month,
                    day
                )
            }
            // updateDate takes a 0-based month, so the stored 1-based month is lowered by one;
            // this runs on every tap so the dialog opens on the stored date.
            datePickerDialog?.updateDate(year, month - 1, day)
            if (!datePickerDialog?.isShowing!!) {
                datePickerDialog?.show()
            }
        })
    }

    /**
     * Pads to two characters: 7 gives "07", while 12 stays "12".
     */
    private fun padTwoDigits(value: Int): String {
        return if (value < 10) "0$value" else value.toString()
    }

}
