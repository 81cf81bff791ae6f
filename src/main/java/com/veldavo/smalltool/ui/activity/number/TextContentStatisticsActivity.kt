/*
 * Counts the characters typed into the edit box in two groups, CJK characters with CJK and
 * fullwidth punctuation, and everything else. The counts and their total appear in a
 * non-cancelable dialog, with the three numbers colored red. The counters are fields that the loop
 * adds to. Only the dialog's button sets them back to zero.
 */
package com.veldavo.smalltool.ui.activity.number

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialogs.DialogHelper
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity

/**
 * @describe text content statistics
 */

class TextContentStatisticsActivity : BaseActivity() {

    private lateinit var etNumberCodeStatisticsContent: EditText
    private lateinit var tvNumberCodeStatisticsContent: TextView

    /**
     * Chinese count
     */
    private var chineseCount = 0

    /**
     * Other character count
     */
    private var otherCount = 0

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.layout_text_content_statistics
    }

    override fun initToolbar() {

    }

    override fun initTitle() {
        tvNumberCodeStatisticsContent.setOnClickListener {
            val contentStr = etNumberCodeStatisticsContent.text.toString()
            // trim drops leading and trailing whitespace, and the loop skips inner ASCII spaces.
            // Tabs and newlines inside the text count as other. For example, "ab 中" gives other 2,
            // Chinese 1, total 3.
            val trimmedStr = contentStr.trim()
            // Input that is empty after trimming does nothing, with no message.
            if (!TextUtils.isEmpty(trimmedStr)) {
                for (element in trimmedStr) {
                    if (' ' == element) {
                        continue
                    }
                    // The block is looked up per UTF-16 char, not per code point.
                    val ub = Character.UnicodeBlock.of(element)
                    when {
                        // Fullwidth forms and general punctuation also count in the first group,
                        // so fullwidth letters and quote marks join the Chinese count.
                        ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                                || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                                || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                                || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                                || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                                || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                                || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION -> {
                            //Chinese
                            println(element.toString() + " 是中文")
                            chineseCount++
                        }
                        else -> otherCount++
                    }
                }
                // The format resource takes three integers in order: the first group, the other
                // group, and their sum.
                val showContent = String.format(
                    getString(R.string.layout_number_code_text_format),
                    chineseCount, otherCount, (chineseCount + otherCount)
                )
                val spanStr = SpannableString(showContent)
                // The span positions assume the formatted text uses fullwidth "：" before each
                // number and "，" between parts. If a marker is missing, indexOf gives -1 and
                // setSpan gets a bad range. The first span runs from after the first colon to the
                // first comma.
                val afterColonIndex = showContent.indexOf("：") + 1
                val beforeChineseIndex = showContent.indexOf("，")
                // The search for the second colon starts two chars past the first number's start,
                // so it cannot match the first colon again.
                val afterChineseCountColon = showContent.indexOf("：",
                    afterColonIndex + 2
                ) + 1
                // lastIndexOf picks the final comma and colon. The third span therefore covers the
                // total up to the end of the text.
                val beforeOtherCountComma = showContent.lastIndexOf("，")
                val afterOtherCountColon = showContent.lastIndexOf("：") + 1
                spanStr.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_main_primary_red)),
                    afterColonIndex, beforeChineseIndex,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spanStr.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_main_primary_red)),
                    afterChineseCountColon, beforeOtherCountComma,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spanStr.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_main_primary_red)),
                    afterOtherCountColon, showContent.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // The dialog cannot be cancelled, so its button is the only way to close it. The
                // button also zeroes both counters. Without that reset, the next tap would add to
                // the previous text's counts.
                DialogHelper.MessageDialogBuilder(activity)
                    .setMessage(spanStr)
                    .apply { cancelable = false }
                    .setPositiveButton(R.string.dialog_default_left,
                        DialogHelper.OnDialogClickListener { dialog ->
                            chineseCount = 0
                            otherCount = 0
                            dialog.dismiss()
                        }).create()
            }
        }
    }

    override fun initViews() {
        etNumberCodeStatisticsContent = findViewById(R.id.et_number_code_statistics_content)
        tvNumberCodeStatisticsContent = findViewById(R.id.tv_number_code_statistics_content)
    }

    override fun initListeners() {
    }

    override fun initData() {
    }

}
