/*
 * A form for recording overtime hours on a chosen date into a LitePal table, with one row per day.
 * The add button checks the hours, converts them to minutes and parses the date label back into a
 * seconds timestamp. It then looks up the row with that timestamp and either saves a new row or
 * merges into the existing one, keeping the day's total within 24 hours. In both cases it returns
 * RESULT_OK and finishes. The date picker writes both the label and the year/month/day fields, so
 * the label format it builds must match the pattern the add handler parses.
 */
package com.veldavo.smalltool.ui.activity.memo

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBOverTimeEntity

import app.dialogs.ToastHolder

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.litepal.LitePal
import org.litepal.crud.callback.SaveCallback
import org.litepal.crud.callback.UpdateOrDeleteCallback

class AddOverTimeActivity : BaseActivity() {

    private lateinit var addButton: TextView

    private lateinit var dateView: TextView

    private lateinit var sizeEdit: EditText

    private lateinit var noteEdit: EditText

    /**
     * Month is held 1-based, for example 12 for December. All three fields stay 0 until the date
     * view is first tapped.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    private var datePickerDialog: DatePickerDialog? = null

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_add_over_time
    }

    override fun initData() {

    }

    override fun initTitle() {
        addButton.setOnClickListener {
            val sizeStr = sizeEdit.text.toString().trim()
            val date = dateView.text.toString().trim()

            var overTimeNote = noteEdit.text.toString().trim()
            // Blank or non-numeric input such as "abc" is rejected, while decimals such as "1.5"
            // pass.
            if (TextUtils.isEmpty(sizeStr) || sizeStr.toBigDecimalOrNull() == null) {
                showShort(R.string.error_overtime_size_empty)
            } else if (sizeStr.toFloat() > 24) {
                showShort("同一天加班时间无法超过24小时")
            } else if (TextUtils.isEmpty(date)) {
                showShort(R.string.error_overtime_date_empty)
            } else {
                if (TextUtils.isEmpty(overTimeNote)) {
                    overTimeNote = "无"
                }
                overTimeNote =
                    overTimeNote + "(" + sizeStr + "小时)"
                // Fractions of a minute are truncated: "1.5" gives 90, and "0.01" gives 0.6, which
                // becomes 0.
                val sizeMinutes = BigDecimal(sizeStr).multiply(BigDecimal("60")).toLong()
                // This pattern must match the label built in the picker callback. That label has
                // unpadded month and day, which this pattern still parses, and parsing gives local
                // midnight of that day.
                val dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE)
                val parsedDate: Date? = dateFormat.parse(date)
                if (parsedDate != null) {
                    // Milliseconds become seconds, and this value is the key that groups all
                    // entries for one day.
                    val timeStamp: Long = parsedDate.time / 1000

                    val query: MutableList<DBOverTimeEntity> =
                        LitePal.where("timeStamp=?", timeStamp.toString())
                            .find(DBOverTimeEntity::class.java)
                    var dbOverTimeEntity: DBOverTimeEntity? = null
                    // If several rows share the timestamp, only the first is merged into.
                    if (query.isNotEmpty()) {
                        dbOverTimeEntity = query[0]
                    }
                    println("查询时间||保存：$timeStamp")
                    if (dbOverTimeEntity == null) {
                        //如果不存在
                        val saveAsync =
                            DBOverTimeEntity(
                                year,
                                month,
                                day,
                                timeStamp,
                                sizeMinutes,
                                overTimeNote
                            ).saveAsync()
                        // The screen closes with RESULT_OK whether or not the save succeeded,
                        // since the success flag is ignored.
                        saveAsync.listen(object : SaveCallback {
                            override fun onFinish(success: Boolean) {
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                        })
                    } else {
                        // Existing and new minutes are summed. For example, 600 + 900 = 1500
                        // exceeds 1440, so the entry is refused and nothing is written.
                        val size = dbOverTimeEntity.timeSize + sizeMinutes
                        if (size <= 24 * 60) {

                            // Notes accumulate with "-" between entries, and each entry carries
                            // its own hour count, such as "A(2小时)-B(3小时)".
                            val note = dbOverTimeEntity.note + "-"
                            overTimeNote = StringBuilder(note).append(overTimeNote).toString()
                            val values = ContentValues()
                            values.put("timeSize", size)
                            values.put("note", overTimeNote)

                            // Only timeSize and note are rewritten, and the row is targeted by its
                            // ID.
                            LitePal.updateAsync(
                                DBOverTimeEntity::class.java,
                                values,
                                dbOverTimeEntity.ID
                            ).listen(object : UpdateOrDeleteCallback {
                                override fun onFinish(rowsAffected: Int) {
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                }
                            })
                        } else {
                            showShort("同一天加班时间无法超过24小时")
                        }
                    }
                }
            }
        }

        dateView.setOnClickListener {
            val cal = Calendar.getInstance();
            // The dialog is built once and reused, and today's date is taken only on that first
            // tap.
            if (datePickerDialog == null) {
                //默认为今天
                year = cal.get(Calendar.YEAR)
                month = cal.get(Calendar.MONTH) + 1
                day = cal.get(Calendar.DAY_OF_MONTH)
                // 直接创建一个DatePickerDialog对话框实例，并将它显示出来
                datePickerDialog = DatePickerDialog(
                    context,
                    DatePickerDialog.OnDateSetListener { _: DatePicker, pickedYear: Int, pickedMonth: Int, pickedDay: Int ->
                        // 更新界面上文本框显示的内容
                        year = pickedYear
                        // The picker reports a 0-based month, so 1 is added to match the stored
                        // 1-based month.
                        month = pickedMonth + 1
                        day = pickedDay
                        dateView.text =
                            "${pickedYear}年${month}月${day}日"
                    },
                    // 设置初始日期
                    year,
                    month,
                    day
                )

            }
            // Each open resyncs the dialog to the stored date, converting back to the picker's
            // 0-based month.
            datePickerDialog?.updateDate(year, month - 1, day)
            //正在显示就不重复弹出了
            if (!datePickerDialog?.isShowing!!) {
                datePickerDialog?.show();
            }
        }
    }

    // Reuses one shared Toast; it is only shown while the hosting activity is alive.
    private fun showShort(resId: Int) {
        // The shared toast is created only once, with the first context, and later calls just
        // replace its text.
        val toastContext: Context = context
        if (ToastHolder.toast == null) {
            ToastHolder.toast = Toast.makeText(toastContext, resId, Toast.LENGTH_SHORT)
        }
        ToastHolder.toast?.setText(resId)
        showToast(toastContext)
    }

    private fun showShort(text: String) {
        val toastContext: Context = context
        if (ToastHolder.toast == null) {
            ToastHolder.toast = Toast.makeText(toastContext, text, Toast.LENGTH_SHORT)
        }
        ToastHolder.toast?.setText(text)
        showToast(toastContext)
    }

    /**
     * If the context is an activity, nothing is shown once it is finishing or destroyed. Any other
     * context always shows the toast.
     */
    private fun showToast(toastContext: Context) {
        if (toastContext is Activity) {
            if (!toastContext.isFinishing && !toastContext.isDestroyed) {
                ToastHolder.toast?.show()
            }
        } else {
            ToastHolder.toast?.show()
        }
    }

    /**
     * These lateinit views must be bound before the listeners set in initTitle run, or accessing
     * them throws.
     */
    override fun initViews() {
        addButton = findViewById(R.id.tv_add_over_time_add)
        dateView = findViewById(R.id.tv_add_over_time_date)
        sizeEdit = findViewById(R.id.et_add_over_time_size)
        noteEdit = findViewById(R.id.et_add_over_time_note)
    }

    override fun initListeners() {
    }

    override fun initToolbar() {
    }
}
