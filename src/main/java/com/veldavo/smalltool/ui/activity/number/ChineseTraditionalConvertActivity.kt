/*
 * Converts the text typed by the user between simplified and traditional Chinese characters and
 * shows the result in a scrollable view. The radio group sets currentMode. The start button reads
 * currentMode when it runs the conversion on an RxJava IO thread, then writes the result back on
 * the main thread and dismisses the loading dialog there. Empty or whitespace-only input shows a
 * toast instead, through the shared ToastHolder toast. The copy button copies the current result
 * only when it is not empty.
 */
package com.veldavo.smalltool.ui.activity.number

import android.app.Activity
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView

import app.dialogs.LoadingDialogHelper
import app.dialogs.ToastHolder
import app.dialogs.chinese.ChineseHelper
import app.dialogs.chinese.ChineseHelperSetup

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity

import com.veldavo.smalltool.utils.copyTextContent
import com.veldavo.smalltool.utils.readRawResource
import com.veldavo.smalltool.utils.toResourceMap
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class ChineseTraditionalConvertActivity : BaseActivity() {
    lateinit var etTraditionalConvert: EditText      //来源
    lateinit var tvTraditionalConvert: TextView      //结果
    lateinit var rgTraditionalConvert: RadioGroup
    lateinit var tvTraditionalConvertStart: AppCompatTextView
    lateinit var tvTraditionalConvertCopy: AppCompatTextView

    /**
     * Mode values compared against currentMode; the radio group listener switches currentMode
     * between the two.
     */
    val traditionalMode = 1   //简转繁
    val simplifiedMode = 2    //繁转简
    /**
     * Starts in traditionalMode, which matches the first radio button checked in initToolbar.
     */
    var currentMode = traditionalMode

    override fun getLayoutId(bundle: Bundle?) = R.layout.activity_chinese_traditional_convert

    override fun initViews() {
        etTraditionalConvert = findViewById(R.id.et_traditional_convert)
        tvTraditionalConvert = findViewById(R.id.tv_traditional_convert)
        rgTraditionalConvert = findViewById(R.id.rg_traditional_convert)
        tvTraditionalConvertStart = findViewById(R.id.tv_traditional_convert_start)
        tvTraditionalConvertCopy = findViewById(R.id.tv_traditional_convert_copy)
    }

    override fun initListeners() {
    }

    override fun initToolbar() {
        rgTraditionalConvert.check(R.id.rb_traditional_convert_kind1)

        // Lets a long conversion result scroll inside the TextView.
        tvTraditionalConvert.movementMethod = ScrollingMovementMethod()
    }

    override fun initData() {
    }

    override fun initTitle() {
        tvTraditionalConvertCopy.setOnClickListener {
            val convertResult = tvTraditionalConvert.text.toString()

            // Nothing is copied before there is a result, and unlike the start button no toast is
            // shown.
            if (!convertResult.isEmpty()) {
                copyTextContent(context, convertResult)
            }
        }
        tvTraditionalConvertStart.setOnClickListener {
            val sourceText = etTraditionalConvert.text.toString()
            // Trimming makes whitespace-only input count as empty and keeps surrounding spaces out
            // of the conversion.
            val trimmedText = sourceText.trim()
            if (trimmedText.isEmpty()) {
                val toastContext = context
                // ToastHolder keeps one toast that these screens share: it is created only when
                // none exists, and its text is replaced either way, so repeated taps reuse the
                // same toast.
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(toastContext, R.string.convert_tip3, Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText(R.string.convert_tip3)
                // a finishing or destroyed activity must not show the toast
                if (toastContext is Activity) {
                    if (!toastContext.isFinishing && !toastContext.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
            } else {
                // The dialog is shown before the work starts and dismissed in the success consumer
                // on the main thread.
                LoadingDialogHelper.showDialog(activity)
                // observeOn(Schedulers.io()) runs the map step, with its resource loading and
                // per-character lookups, off the main thread; the later observeOn switches back
                // before the view is touched.
                Flowable.just(trimmedText).observeOn(Schedulers.io()).map(Function<String, String> { text ->
                    //先load
                    val result: String

                    if (traditionalMode == currentMode) {        //简转繁
                        ChineseHelperSetup.load(resources)
                        // Each character is converted on its own. The map is searched for an entry
                        // whose value equals the character, and the first character of that
                        // entry's key replaces it. A character with no matching value is kept
                        // unchanged.
                        result = text.map {      //a,b -> a存key,b存value
                            // The map is read from R.raw.raw_traditional on first use only and
                            // then kept in ChineseHelper, so later conversions skip reading the
                            // resource.
                            if (ChineseHelper.chineseMap == null) {
                                ChineseHelper.chineseMap = toResourceMap(
                                        readRawResource(R.raw.raw_traditional, resources))
                            }
                            var current = it
                            // Linear scan over the entries, so the cost for each character grows
                            // with the size of the map.
                            for ((key, value) in ChineseHelper.chineseMap) {
                                if (value == it.toString()) {
                                    current = key[0]
                                    break
                                }
                            }
                            current
                        }.joinToString(separator = "")
                    } else {    //繁转简
                        ChineseHelperSetup.load(resources)
                        // The traditional-to-simplified direction is handed entirely to
                        // ChineseHelper.
                        result =
                                ChineseHelper.convertToSimplifiedChinese(text, resources)
                    }
                    result
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String> { result ->
                    LoadingDialogHelper.dismissDialog(activity)
                    // Runs on the main thread, so the view can be updated directly.
                    tvTraditionalConvert.text = result
                })
            }
        }
        // Only currentMode changes here; the shown result stays as it is until the start button is
        // pressed again.
        rgTraditionalConvert.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_traditional_convert_kind1 -> currentMode = traditionalMode
                R.id.rb_traditional_convert_kind2 -> currentMode = simplifiedMode
            }
        }
    }
}
