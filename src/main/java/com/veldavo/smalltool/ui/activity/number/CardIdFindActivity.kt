/*
 * Looks up the region, birth date and sex from the characters of an 18-character ID number typed
 * by the user, and shows them in one result text. initViews binds the four views, initTitle
 * attaches the lookup handler to the button, and initToolbar turns part of the hint into a
 * clickable link. Inputs that are too short get a toast instead of a result.
 */
package com.veldavo.smalltool.ui.activity.number

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.dialogs.ToastHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity

/**
 * @Description: 身份证归属地查询
 */
class CardIdFindActivity : BaseActivity() {

    lateinit var idInput: EditText
    lateinit var findButton: TextView
    lateinit var resultText: TextView
    lateinit var hintText: TextView

    /**
     * Keyed by the first two digits of the ID number. A prefix with no key here leaves the region
     * as 查询异常.
     */
    var regionMap: Map<String, String> = mapOf(
        "11" to "北京", "12" to "天津", "13" to "河北", "14" to "山西", "15" to "内蒙古",
        "21" to "辽宁", "22" to "吉林", "23" to "黑龙江", "31" to "上海", "32" to "江苏",
        "33" to "浙江", "34" to "安徽", "35" to "福建", "36" to "江西", "37" to "山东",
        "41" to "河南", "42" to "湖北", "43" to "湖南", "44" to "广东", "45" to "广西",
        "46" to "海南", "50" to "重庆", "51" to "四川", "52" to "贵州", "53" to "云南",
        "54" to "西藏", "61" to "陕西", "62" to "甘肃", "63" to "青海", "64" to "宁夏",
        "65" to "新疆", "71" to "台湾", "81" to "香港", "82" to "澳门", "91" to "国外"
    )

    override fun initData() {

    }

    override fun initListeners() {

    }

    override fun initTitle() {
        // findButton and the other lateinit views must already be assigned by initViews when this
        // runs, or Kotlin throws on access.
        findButton.setOnClickListener {
            val id = idInput.text.toString().trim()
            // Only inputs shorter than 18 characters are rejected; longer inputs pass and are read
            // by position.
            if (TextUtils.isEmpty(id) || id.length < 18) {
                val context = this.context
                // The toast held in ToastHolder is created once and then reused, with its text
                // reset on each error.
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(context, R.string.card_id_input_error, Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText(R.string.card_id_input_error)
                // 页面正在关闭时不弹出
                if (context is Activity) {
                    if (!context.isFinishing && !context.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
                return@setOnClickListener
            }
            var area = "查询异常"// 地区名字
            val matchedRegions = mutableMapOf<String, String>()
            if (id.length>=2) {
                val regionCode = id.substring(0, 2)
                for ((k, v) in regionMap) {
                    // Keys and the prefix are both two characters, so contains acts as equality. A
                    // non-empty matchedRegions therefore means regionCode is a key, and getValue cannot throw.
                    // For example, "32…" gives 江苏.
                    if (k.contains(regionCode))
                        matchedRegions[k] = v
                }
                // When no key matches, area keeps its 查询异常 default.
                if (!matchedRegions.isNullOrEmpty())
                    area = matchedRegions.getValue(regionCode)
            }
            var birth = "查询异常"// 出生日期
            if (id.length>=14) {
                // Characters 6–13 form the date, so an input whose digits there read 19900101
                // gives 1990年01月01日.
                birth = id.substring(6, 10) + "年" + id.substring(10, 12) +
                        "月" + id.substring(12, 14) + "日"
            }
            var sex = "查询异常"// 男或女
            if (id.length>=17) {
                // toInt gives the character code, and '0'–'9' have codes 48–57, so the code's
                // parity is the digit's parity. For example '3' → 51, which is odd → 男.
                sex = if (id[16].toInt() % 2 == 0) "女" else "男"
            }
            // 省 is always appended to the region name, including for entries such as 北京.
            val msg = "归  属  地：" + area +
                "省" + "\n出生日期：" + birth +
                "\n性        别：" + sex
            resultText.text = msg
        }
    }

    override fun initViews() {
        idInput = findViewById(R.id.et_card_id_find)
        findButton = findViewById(R.id.tv_card_id_find)
        resultText = findViewById(R.id.tv_card_id_find_result)
        hintText = findViewById(R.id.tv_card_id_find_hint)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_card_id_find
    }

    override fun initToolbar() {
        val spannableString = SpannableString("*查询结果仅供参考，点击前往精确查询")
        // Index 10 falls just after "*查询结果仅供参考，", so only 点击前往精确查询 becomes the link.
        spannableString.setSpan(URLSpan("https://id.weixingmap.com/"), 10, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hintText.text = spannableString
        // Without LinkMovementMethod the URLSpan is drawn but taps on it do nothing.
        hintText.movementMethod = LinkMovementMethod.getInstance()
    }

}
