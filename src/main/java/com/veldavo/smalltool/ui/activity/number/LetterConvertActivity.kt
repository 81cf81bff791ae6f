/*
 * Changes the letter case of user text to all lowercase, all uppercase or swapped case, and shows
 * the result in a scrollable view. The radio group sets caseMode. The start button reads caseMode
 * when it runs the conversion on an RxJava IO thread; the result is then shown on the main thread,
 * where the loading dialog is dismissed. Empty input, and copying before any result exists, each
 * show a toast through the shared ToastHolder instead. Only letters are changed; every other
 * character is copied through as it is.
 */
package com.veldavo.smalltool.ui.activity.number

import android.app.Activity
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import app.dialogs.LoadingDialogHelper
import app.dialogs.ToastHolder

import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity

import com.veldavo.smalltool.utils.copyTextContent
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class LetterConvertActivity : BaseActivity() {
    lateinit var etLetterConvert: AppCompatEditText
    lateinit var tvLetterConvertResult: AppCompatTextView
    lateinit var tvLetterConvertStart: AppCompatTextView
    lateinit var tvLetterConvertCopy: AppCompatTextView
    lateinit var rgLetterConvert: RadioGroup

    /**
     * Only 0, 1 and 2 are ever assigned, by the radio group listener. The default of 0 matches the
     * first radio button checked in initToolbar.
     */
    var caseMode = 0   //转换模式 0 小写  1 大写  2 反写

    override fun getLayoutId(bundle: Bundle?) = R.layout.activity_letter_convert

    override fun initViews() {
        etLetterConvert = findViewById(R.id.et_letter_convert)
        tvLetterConvertResult = findViewById(R.id.tv_letter_convert_result)
        tvLetterConvertStart = findViewById(R.id.tv_letter_convert_start)
        tvLetterConvertCopy = findViewById(R.id.tv_letter_convert_copy)
        rgLetterConvert = findViewById(R.id.rg_letter_convert)
    }

    override fun initListeners() {
    }

    override fun initToolbar() {
        rgLetterConvert.check(R.id.rb_modify_kind1)

        // Lets a long result scroll inside its TextView.
        tvLetterConvertResult.movementMethod = ScrollingMovementMethod()
    }

    override fun initData() {
    }

    override fun initTitle() {
        tvLetterConvertCopy.setOnClickListener {
            // The trimmed text is used both for the emptiness test and for the copy, so leading
            // and trailing whitespace is never copied.
            val currentConvertText = tvLetterConvertResult.text.toString()
                    .trim()

            if (currentConvertText.isEmpty()) {
                val toastContext = context
                if (ToastHolder.toast == null) {
                    // The toast is created only when none exists yet, and its text is set either
                    // way. A toast left over from another screen is therefore reused with this
                    // message.
                    ToastHolder.toast = Toast.makeText(toastContext, "还没有转换结果！！！", Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText("还没有转换结果！！！")
                // a finishing or destroyed activity must not show the toast
                if (toastContext is Activity) {
                    if (!toastContext.isFinishing && !toastContext.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
            } else {
                copyTextContent(context, currentConvertText)
            }
        }
        tvLetterConvertStart.setOnClickListener {
            // Trimming makes whitespace-only input count as empty and drops outer spaces from the
            // result.
            val sourceText = etLetterConvert.text.toString().trim()

            if (sourceText.isEmpty()) {
                val toastContext = context
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(toastContext, R.string.convert_tip3, Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText(R.string.convert_tip3)
                if (toastContext is Activity) {
                    if (!toastContext.isFinishing && !toastContext.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
            } else {
                // Shown before the background work and dismissed in the success consumer on the
                // main thread.
                LoadingDialogHelper.showDialog(activity)
                // The map step runs on an IO thread, and the later observeOn moves delivery back
                // to the main thread before the view is set.
                Flowable.just(sourceText).observeOn(Schedulers.io()).map(Function<String, String> {
                    // Capacity equals the input length, since each input character adds exactly
                    // one character to the buffer.
                    val targetBuffer = StringBuffer(it.length)
                    it.forEach { char ->
                        if (Character.isLetter(char)) {     //是否为字母
                            when (caseMode) {
                                0 ->   //0 小写
                                    targetBuffer.append(if (Character.isUpperCase(char)) {
                                        Character.toLowerCase(char)
                                    } else {
                                        char
                                    })
                                1 ->   //1 大写
                                    targetBuffer.append(if (Character.isLowerCase(char)) {
                                        Character.toUpperCase(char)
                                    } else {
                                        char
                                    })
                                2 ->   //2 反写
                                    targetBuffer.append(if (Character.isLowerCase(char)) {
                                        Character.toUpperCase(char)
                                    } else {
                                        Character.toLowerCase(char)
                                    })
                            }
                        } else {
                            // Digits, punctuation and spaces are copied without change in every
                            // mode.
                            targetBuffer.append(char)
                        }
                    }
                    targetBuffer.toString()
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<String> { result: String ->
                    LoadingDialogHelper.dismissDialog(activity)
                    // Runs on the main thread, so the view can be updated directly.
                    tvLetterConvertResult.text = result
                })
            }
        }
        // Only caseMode changes here; the result is recomputed on the next tap of the start
        // button.
        rgLetterConvert.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_modify_kind1 -> caseMode = 0
                R.id.rb_modify_kind2 -> caseMode = 1
                R.id.rb_modify_kind3 -> caseMode = 2
            }
        }
    }
}
