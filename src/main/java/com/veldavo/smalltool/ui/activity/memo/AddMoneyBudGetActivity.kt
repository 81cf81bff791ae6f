/*
 * Adds one expense or income amount for a chosen day, folding it into any record already stored
 * for that day. addType comes from the starting intent in initToolbar. It selects the income
 * entity DBMoneyGetEntity for 202 and the expense entity DBMoneyBudEntity otherwise, and it also
 * picks the hint strings. The confirm handler checks the amount and date text, scales the amount
 * to a long and turns the date into seconds. It then either saves a new row or adds to the row
 * that already has a matching timeStamp. A successful write sets RESULT_OK and finishes; a failed
 * write leaves the screen open.
 */
package com.veldavo.smalltool.ui.activity.memo

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentValues
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.dialogs.ToastHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.entity.DBMoneyBudEntity
import com.veldavo.smalltool.entity.DBMoneyGetEntity
import org.litepal.LitePal
import org.litepal.crud.callback.SaveCallback
import org.litepal.crud.callback.UpdateOrDeleteCallback
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddMoneyBudGetActivity : BaseActivity() {

    //相应视图相关===============================
    private lateinit var moneyEdit: EditText
    private lateinit var extraEdit: EditText //备注
    private lateinit var timeView: TextView
    private lateinit var confirmView: TextView
    /**
     * Zero until the picker is first opened, with month stored 1-based; the confirm button reads
     * the date text the picker writes, not these fields.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    private var datePickerDialog: DatePickerDialog? = null

    //添加类型=============================== 201是支出,202是收入
    private var addType = 201
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_add_money_bud_get
    }

    override fun initTitle() {}
    /**
     * Only 202 selects income; 201, the default when the bundle lacks the "addType" key, and any
     * other value fall into the expense branch.
     */
    override fun initToolbar() {
        // Without this bundle addType stays 201 and neither hint is set here.
        val addTypeBundle = intent.getBundleExtra(bundleKey)
        if (null != addTypeBundle) {
            addType =
                addTypeBundle.getInt("addType", 201)
            // Uses moneyEdit and timeView, so initViews must have bound them before this runs.
            moneyEdit.hint = moneyHint
            timeView.hint = timeHint
        }
    }

    override fun initViews() {
        moneyEdit = findViewById(R.id.et_add_money_bud_money)
        confirmView = findViewById(R.id.tv_add_money_bud_confirm)
        timeView = findViewById(R.id.tv_add_money_bud_time)
        extraEdit = findViewById(R.id.et_add_money_bud_extra)
    }

    override fun initData() {}
    override fun initListeners() {
        confirmView.setOnClickListener {
            val money = moneyEdit.text.toString().trim { it <= ' ' }
            val time = timeView.text.toString().trim { it <= ' ' }
            var extra = extraEdit.text.toString().trim { it <= ' ' }
            // toBigDecimalOrNull rejects input such as "abc" or "1..2"; the same hint text serves
            // as the error message.
            if (TextUtils.isEmpty(money) || money.toBigDecimalOrNull() == null) {
                val context = this.context
                val text = moneyHint
                // 复用同一个 Toast 实例
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText(text)
                // The toast is shown only while this Activity is neither finishing nor destroyed.
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(time)) {
                val context = this.context
                val text = timeHint
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText(text)
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
                return@setOnClickListener
            }
            // An empty remark is stored as "无". Text that is no number (a lone ".") was turned
            // back above with the amount hint. The amount is stored times ten and truncated by
            // toLong, so "12.5" becomes 125 and "1.25" becomes 12.
            if (TextUtils.isEmpty(extra)) {
                extra = "无"
            }
            //把收支金额*10
            val intMoney = BigDecimal(money).multiply(BigDecimal("10")).toLong()
            // 将时间转换成时间戳
            val formatter = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE)
            // The pattern matches the picker's text; when parsing, SimpleDateFormat ignores the
            // count of pattern letters for a field followed by a non-digit, so an unpadded month
            // such as 3 is accepted.
            val date = formatter.parse(time)
            if (null != date) {
                // Milliseconds become seconds; the parsed date is local midnight, so every entry
                // on one day shares one timeStamp, which serves as the per-day key in both
                // branches.
                val timeStamp = date.time / 1000
                if (202 == addType) {
                    //收入统计：添加收入记录
                    //判断数据库是否已经有存储了；
                    var getEntity: DBMoneyGetEntity?
                    val getEntities = LitePal.where("timeStamp=?", timeStamp.toString()).find(
                        DBMoneyGetEntity::class.java
                    )
                    getEntities.isEmpty()
                    // Only the first income row found for this day's timeStamp is used; an empty
                    // result means a new row is inserted.
                    getEntity = if (!getEntities.isEmpty()) {
                        getEntities[0]
                    } else {
                        null
                    }
                    // No row for this day yet, so a new one is saved with the scaled amount and
                    // the remark.
                    if (null == getEntity) {
                        getEntity =
                            DBMoneyGetEntity(intMoney, timeStamp, extra)
                        getEntity.saveAsync().listen(
                            SaveCallback { success ->
                                if (success) {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            }
                        )
                    } else {
                        //更新相应的数据到dbGetEntity
                        val getNewMoney = getEntity.getMoney + intMoney
                        // The new amount is added to the stored total and the remarks are chained
                        // with "-": a row holding 125 and "午餐", plus input 3 (scaled to 30) with
                        // "晚餐", becomes 155 and "午餐-晚餐".
                        var extraGet = getEntity.extraGet
                        extraGet = extraGet + "-" + extra
                        val values = ContentValues()
                        values.put("getMoney", getNewMoney)
                        values.put("extraGet", extraGet)
                        // The update by ID uses getMoney and extraGet as column keys, and success
                        // means at least one affected row.
                        LitePal.updateAsync(
                            DBMoneyGetEntity::class.java,
                            values,
                            getEntity.ID
                        ).listen(
                            UpdateOrDeleteCallback { rowsAffected ->
                                if (rowsAffected > 0) {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            }
                        )
                    }
                } else {
                    // The expense branch repeats the per-day lookup, insert and merge on
                    // DBMoneyBudEntity and its budMoney and extraBud columns.
                    println("收支统计：添加支出记录")
                    //收支统计：添加支出记录
                    //判断数据库是否已经有存储了；
                    var budEntity: DBMoneyBudEntity?
                    val budEntities = LitePal.where("timeStamp=?", timeStamp.toString()).find(
                        DBMoneyBudEntity::class.java
                    )
                    budEntities.isEmpty()
                    budEntity = if (!budEntities.isEmpty()) {
                        budEntities[0]
                    } else {
                        null
                    }
                    if (null == budEntity) {
                        budEntity =
                            DBMoneyBudEntity(intMoney, timeStamp, extra)
                        budEntity.saveAsync().listen(
                            SaveCallback { success ->
                                if (success) {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            }
                        )
                    } else {
                        //更新相应的数据到moneyEntity
                        val budNewMoney = budEntity.budMoney + intMoney
                        var extraBud = budEntity.extraBud
                        extraBud = extraBud + "-" + extra
                        val values = ContentValues()
                        values.put("budMoney", budNewMoney)
                        values.put("extraBud", extraBud)
                        LitePal.updateAsync(
                            DBMoneyBudEntity::class.java,
                            values,
                            budEntity.ID
                        ).listen(
                            UpdateOrDeleteCallback { rowsAffected ->
                                if (rowsAffected > 0) {
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                            }
                        )
                    }
                }
            }
        }
        timeView.setOnClickListener { // 获取时间控制
            val calendar = Calendar.getInstance()
            // The dialog is built once and seeded with today's date; later taps reuse it with
            // whatever date was last picked.
            if (datePickerDialog == null) {
                year = calendar[Calendar.YEAR]
                month = calendar[Calendar.MONTH] + 1
                day = calendar[Calendar.DAY_OF_MONTH]
                datePickerDialog = DatePickerDialog(
                    context,
                    { view, year, month, dayOfMonth ->
                        // 回调中的 month 是从 0 开始的, 所以需要 +1
                        this@AddMoneyBudGetActivity.year = year
                        this@AddMoneyBudGetActivity.month = month + 1
                        day = dayOfMonth
                        // Month and day are not padded here, so month 3 and day 5 show as 3月5日, a
                        // form the parser above still accepts.
                        timeView.text = "${year}年" + this@AddMoneyBudGetActivity.month + "月" + day + "日"
                    },
                    year, month, day
                )
            }
            // Converts back to the dialog's 0-based month on each tap so it reopens on the stored
            // date.
            datePickerDialog?.updateDate(year, month - 1, day)
            if (!datePickerDialog?.isShowing!!) {
                datePickerDialog?.show()
            }
        }
    }

    /**
     * 获取金额的输入框的提示语
     */
    private val moneyHint: String
        private get() {
            // Both hints switch on the same addType test as the save branch, so 202 gets the
            // income wording and every other type the expense wording.
            return if (202 == addType) {
                resources.getString(R.string.cInputGetMoney)
            } else {
                resources.getString(R.string.cInputBudMoney)
            }
        }

    /**
     * 获取时间的输入框的提示语
     */
    private val timeHint: String
        private get() {
            return if (202 == addType) {
                resources.getString(R.string.cInputGetDate)
            } else {
                resources.getString(R.string.cInputBudDate)
            }
        }
}
