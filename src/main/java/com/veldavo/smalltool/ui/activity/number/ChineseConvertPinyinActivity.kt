/*
 * Converts the typed Chinese text to pinyin in one of three modes chosen by a radio group: without
 * tones, with tone marks, or first letters only. The convert button reads the input, shows a
 * loading dialog and runs the conversion on an IO thread. Back on the main thread it dismisses the
 * dialog and shows the result, which the copy button can put on the clipboard. currentMode is
 * written by the radio listener and read inside the background map step.
 */
package com.veldavo.smalltool.ui.activity.number

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import app.dialogs.LoadingDialogHelper
import app.dialogs.ToastHolder
import com.github.stuxuhai.jpinyin.ChineseHelper as ChineseUtils
import app.dialogs.pinyin.PinyinConverter
import com.veldavo.smalltool.utils.copyTextContent
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.github.stuxuhai.jpinyin.PinyinFormat
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern

/**
 * @Description: 汉字转拼音
 */
class ChineseConvertPinyinActivity : BaseActivity() {

    lateinit var inputEditText: EditText
    lateinit var resultText: TextView
    lateinit var startButton: TextView
    lateinit var copyButton: TextView
    lateinit var modeGroup: RadioGroup

    /**
     * These values are assigned to currentMode by the radio listener and picked between in the map
     * step's when.
     */
    val modeNoTone = 1
    val modeWithTone = 2
    val modeShortPinyin = 3

    var currentMode = modeNoTone

    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun initTitle() {
        // The copy button does nothing while the result is empty.
        copyButton.setOnClickListener {
            val content = resultText.text.toString()
            if (!TextUtils.isEmpty(content))
                copyTextContent(context, content)
        }
        startButton.setOnClickListener {
            val msg = inputEditText.text.toString().trim()
            if (TextUtils.isEmpty(msg)) {
                val context = this.context
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(context, R.string.pinyin_input_empty, Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText(R.string.pinyin_input_empty)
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
            // The dialog opened here is closed only in the subscribe callback after the result
            // arrives.
            LoadingDialogHelper.showDialog(activity)
            // observeOn(Schedulers.io()) before map makes the conversion run off the main thread.
            Flowable.just(msg)
                    .observeOn(Schedulers.io())
                    .map(Function<String, String> { text ->
                        val result: String
                        // currentMode is read when the item is processed, not when the button is
                        // pressed.
                        when (currentMode) {
                            modeNoTone -> {
                                PinyinConverter.prepare(resources)

                                // A space separates the syllables, so 中国 gives zhong guo. The
                                // WITH_TONE_MARK branch below uses the same separator.
                                result = PinyinConverter.convert(text, " ", PinyinFormat.WITHOUT_TONE, resources)
                            }
                            modeWithTone -> {
                                PinyinConverter.prepare(resources)

                                result = PinyinConverter.convert(text, " ", PinyinFormat.WITH_TONE_MARK, resources)
                            }
                            else -> {
                                // 取每个汉字拼音的首字母
                                PinyinConverter.prepare(resources)
                                val sb = StringBuilder()
                                // There is one slot per input character, so non-Chinese characters
                                // stay in place and the output has the same length as the input.
                                val initials = CharArray(text.length)

                                var i = 0
                                while (i < text.length) {
                                    val originalChar = text[i]
                                    if (ChineseUtils.isChinese(originalChar) || originalChar == '\u3007') {
                                        sb.append(originalChar)
                                        var j = i + 1
                                        // Gathers the whole run of consecutive Chinese characters
                                        // so it is converted in one call.
                                        while (j < text.length && (ChineseUtils.isChinese(text[j]) || text[j] == '\u3007')) {
                                            sb.append(text[j])
                                            j++
                                        }
                                        // "#" is used as the separator so the result can be split
                                        // back into one syllable per character.
                                        val pinyin = PinyinConverter.convert(sb.toString(), "#",
                                            PinyinFormat.WITHOUT_TONE, resources)
                                        val pinyinArray = Pattern.compile("#").split(pinyin)
                                        // Writes the first letter of each syllable into successive
                                        // slots starting at the run's start. For "中国a",
                                        // "zhong#guo" fills slots 0 and 1, and i ends at 2.
                                        for (p in pinyinArray) {
                                            initials[i] = p[0]
                                            i++
                                        }
                                        // This undoes the i++ at the bottom of the loop, so the
                                        // character right after the run is not skipped. In the
                                        // "中国a" example, i goes 2 → 1 → 2 and 'a' is copied,
                                        // giving "zga".
                                        i--
                                        sb.setLength(0)
                                    } else {
                                        initials[i] = originalChar
                                    }

                                    i++
                                }
                                result = initials.concatToString()
                            }
                        }
                        result
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { pinyin ->
                        LoadingDialogHelper.dismissDialog(activity)
                        resultText.text = pinyin
                    }
        }
        // Only changes the mode; the result is not recomputed until the convert button is pressed
        // again.
        modeGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radioMode1 -> currentMode = modeNoTone
                R.id.radioMode2 -> currentMode = modeWithTone
                R.id.radioMode3 -> currentMode = modeShortPinyin
            }
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_chinese_convert_pinyin
    }

    override fun initToolbar() {
        // Checks the first radio button so the visible selection matches currentMode's default,
        // modeNoTone.
        modeGroup.check(R.id.radioMode1)
        // Lets long results scroll inside the TextView.
        resultText.movementMethod = ScrollingMovementMethod()
    }

    override fun initViews() {
        inputEditText = findViewById(R.id.et_pinyin_convert)
        resultText = findViewById(R.id.tv_pinyin_convert)
        startButton = findViewById(R.id.tv_pinyin_convert_start)
        copyButton = findViewById(R.id.tv_pinyin_convert_copy)
        modeGroup = findViewById(R.id.rg_pinyin_convert)
    }

}
