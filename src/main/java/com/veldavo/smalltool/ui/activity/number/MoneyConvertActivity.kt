/*
 * Turns the amount typed into etMoneyConvert into Chinese uppercase currency text and can copy
 * that text to the clipboard. initViews binds the four views to lateinit fields, so it must run
 * before initTitle, which attaches a ButtonClickListener to each button, and before initToolbar,
 * which installs DecimalInputFilter. The filter caps input at nine integer digits and two
 * decimals. A convert click reads the text, builds the integer part four digits per group and then
 * 角 and 分, and writes the result to tvMoneyConvertSuccess. A copy click reads that result back and
 * puts it on the clipboard.
 */
package com.veldavo.smalltool.ui.activity.number

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.dialogs.ToastHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity

/**
 * Converts a numeric amount into Chinese uppercase currency text.
 */
class MoneyConvertActivity : BaseActivity() {
    lateinit var tvMoneyConvertCopy: TextView
    lateinit var tvMoneyConvertConvert: TextView
    lateinit var tvMoneyConvertSuccess: TextView
    lateinit var etMoneyConvert: EditText
    private val letters = listOf('零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖')
    private val units = listOf('元', '拾', '佰', '仟', '万', '拾', '佰', '仟', '亿')
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_money_convert

    }

    /**
     * Reading any of these fields before this method runs throws
     * UninitializedPropertyAccessException, since they are lateinit.
     */
    override fun initViews() {
        tvMoneyConvertCopy = findViewById(R.id.tv_money_convert_copy)
        tvMoneyConvertConvert = findViewById(R.id.tv_money_convert_convert)
        tvMoneyConvertSuccess = findViewById(R.id.tv_money_convert_success)
        etMoneyConvert = findViewById(R.id.et_money_convert)
    }

    override fun initData() {

    }

    override fun initListeners() {

    }

    override fun initTitle() {
        // Action 0 is the copy path and action 1 the convert path in ButtonClickListener.onClick.
        tvMoneyConvertCopy.setOnClickListener(ButtonClickListener(0, this))
        tvMoneyConvertConvert.setOnClickListener(ButtonClickListener(1, this))

    }

    /**
     * action 0 copies the result and 1 converts.
     */
    internal class ButtonClickListener(val action: Int, val host: MoneyConvertActivity) : View.OnClickListener {
        override fun onClick(v: View?) {

            when (action) {
                0 -> {
                    // An empty result view means nothing has been converted yet, so the clipboard
                    // is left untouched and no toast is shown.
                    val cnText = host.tvMoneyConvertSuccess.text.toString().trim()
                    if (!TextUtils.isEmpty(cnText)) {
                        val clipboard =
                            host.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clipData = ClipData.newPlainText("Label", cnText)
                        clipboard.setPrimaryClip(clipData)
                        showToast(host.context, R.string.success)
                    }

                }
                1 -> {

                    val strMoney = host.etMoneyConvert.text.toString().trim()
                    // Empty input only shows a tip; the previous result stays on screen.
                    if (TextUtils.isEmpty(strMoney)) {
                        showToast(host.context, R.string.money_empty_tip)
                    } else {
                        var chineseMoney = ""
                        if (strMoney.isNotEmpty()) {

                            val money = strMoney.toDouble()
                            // Any input that parses to zero, such as "0.00", takes this fixed text
                            // instead of the group loop.
                            if (money == 0.0) {
                                chineseMoney = "零圆整"
                            } else {

                                //数字转换成大写汉子
                                val jiao = arrayOf("角", "分")
                                val digital = arrayOf("零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖")
                                val digit = arrayOf(arrayOf("圆", "万", "亿"), arrayOf("", "拾", "佰", "仟"))
                                // Splitting on a literal dot and dropping the trailing empty piece
                                // means "12." yields one element, so it is treated as having no
                                // decimal part.
                                val splitMoney = strMoney.split("\\.".toRegex())
                                    .dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                                // Because DecimalInputFilter allows at most nine integer digits,
                                // the largest value is 999,999,999, which fits in an Int and in
                                // the three groups 圆, 万 and 亿.
                                var integerPart = Math.floor(strMoney.toDouble()).toInt()
                                var cnInt = ""
                                var index = 0
                                // Each pass handles four digits and appends the group unit
                                // digit[0][index], for example 1005 becomes 壹仟零佰零拾伍 before
                                // cleanup.
                                while (index < digit[0].size && integerPart > 0) {
                                    var cnIntStr = ""
                                    // An all-zero upper group such as the 万 group of 100000000
                                    // yields a single 零 and no unit.
                                    if (integerPart % 10000 == 0 && index != 0) {
                                        cnIntStr += "零"
                                        integerPart /= 10000
                                    } else {

                                        var digitIndex = 0
                                        while (digitIndex < digit[1].size && integerPart > 0) {
                                            cnIntStr = digital[integerPart % 10] + digit[1][digitIndex] + cnIntStr
                                            integerPart /= 10
                                            digitIndex++
                                        }

                                        // Collapses a zero digit with its unit, so 壹仟零佰零拾伍 becomes
                                        // 壹仟零伍.
                                        cnIntStr =
                                            cnIntStr.replace("(零.)+".toRegex(), "零")
                                        cnIntStr = cnIntStr.replace("^$".toRegex(), "零")
                                        // A trailing zero digit has no unit after it, so 100 gives
                                        // 壹佰零拾零, then 壹佰零零 after the first replace, then 壹佰零 here.
                                        cnIntStr =
                                            cnIntStr.replace("(零零)+".toRegex(), "零")
                                        cnIntStr = cnIntStr + digit[0][index]
                                    }

                                    cnInt = cnIntStr + cnInt
                                    //处理多个零时的交接处，如：千万，千亿
                                    cnInt =
                                        cnInt.replace(
                                            "零" + digit[0][index],
                                            digit[0][index] + "零"
                                        )
                                    // Needed because an all-zero group lands just before the lower
                                    // unit, for example 零圆零 becomes 圆零零 when converting 100000000.
                                    if (index > 0) {
                                        cnInt =
                                            cnInt.replace(
                                                "零" + digit[0][index - 1],
                                                digit[0][index - 1] + "零"
                                            )
                                    }
                                    index++
                                }

                                //解析小数
                                var cnDecimal = ""
                                if (splitMoney.size > 1) {
                                    val decimal = splitMoney[1]
                                    // Only the first two decimal digits are read, as 角 and then 分.
                                    val offset =
                                        if (decimal.length < jiao.size)
                                            decimal.length
                                        else
                                            jiao.size
                                    var index = 0
                                    while (index < offset) {
                                        val number =
                                            decimal.substring(index, index + 1).toInt()
                                        if (number != 0) {
                                            // Marks a skipped zero 角 between yuan and 分, so 1.05
                                            // gives 壹圆零伍分, while 0.05 gives only 伍分 because cnInt
                                            // is empty.
                                            if (cnInt.isNotEmpty() && cnDecimal.isEmpty() && index > 0) {
                                                cnDecimal += "零"
                                            }
                                            cnDecimal =
                                                cnDecimal + digital[number] + jiao[index]
                                        }
                                        index++
                                    }
                                }
                                // No nonzero decimal digit means a whole amount, ending in 整.
                                cnDecimal = if (cnDecimal.isEmpty()) "整" else cnDecimal
                                chineseMoney = cnInt + cnDecimal
                                // Final cleanup collapses runs of 零 and drops the 零 left just
                                // before 整.
                                chineseMoney =
                                    chineseMoney.replace("零+".toRegex(), "零")
                                // With the earlier swaps, 壹佰圆零整 ends as 壹佰圆整 here.
                                chineseMoney =
                                    chineseMoney.replace("零整", "整")
                            }
                        }
                        host.tvMoneyConvertSuccess.text = chineseMoney

                    }

                }
            }
        }

        // Reuses one shared toast and only shows it while the hosting activity is alive
        private fun showToast(context: Context, resId: Int) {
            // The holder keeps a single toast made with the first context it sees; later calls
            // only replace its text.
            if (ToastHolder.toast == null) {
                ToastHolder.toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT)
            }
            ToastHolder.toast?.setText(resId)
            if (context is Activity) {
                // Skips showing when the activity is finishing or destroyed.
                if (!context.isFinishing && !context.isDestroyed) {
                    ToastHolder.toast?.show()
                }
            } else {
                ToastHolder.toast?.show()
            }
        }
    }

    override fun initToolbar() {
        // Limits the entered amount to the range the conversion loop can handle.
        etMoneyConvert.filters = arrayOf<InputFilter>(DecimalInputFilter())
    }

    /**
     * Returning "" from filter cancels the pending edit, and returning source accepts it
     * unchanged.
     */
    internal class DecimalInputFilter : InputFilter {
        override fun filter(
            source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int
        ): CharSequence? {
            // Typing a dot into an empty field inserts "0." so the amount always has an integer
            // part.
            if (("." == source) && (dest.toString().isEmpty())) {
                return "0."
            }
            //截取有效数值
            if (dest.toString().contains(".")) {
                val index = dest.toString().indexOf(".")
                val decimalPart = dest.toString().substring(index)
                // decimalPart includes the dot, so a length of 3 means two decimal digits already
                // exist and every further insertion is rejected.
                if (decimalPart.length >= 3) {
                    return ""
                }
                // 小数点前同样最多9位整数
                if (dstart <= index && index > 8) {
                    return ""
                }
            } else {
                //限制最大可侦输入10亿
                if (dest.toString().length > 8 && "." != source) {
                    return ""
                }
            }
            return source!!
        }
    }
}
