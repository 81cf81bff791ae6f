/*
 * Reverses typed text on an IO thread, keeping surrogate pairs in order, and shows the result in a
 * scrollable TextView that can be copied. An empty input or an empty result shows the shared toast
 * instead. initToolbar and initTitle both use the lateinit views from initViews, so initViews must
 * run before them.
 */
package com.veldavo.smalltool.ui.activity.number

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.dialogs.LoadingDialogHelper
import app.dialogs.ToastHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.utils.copyTextContent
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @describe text inverted order
 */

class TextInvertedOrderActivity : BaseActivity() {

    private lateinit var etInvertedOrder: EditText
    private lateinit var tvInvertedOrderResult: TextView
    private lateinit var tvInvertedOrderStart: TextView
    private lateinit var tvInvertedOrderCopy: TextView

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.layout_text_inverted_order
    }

    override fun initToolbar() {
        //set result can scroll
        tvInvertedOrderResult.movementMethod = ScrollingMovementMethod()
    }

    override fun initTitle() {
        tvInvertedOrderCopy.setOnClickListener {
            // The copy reads whatever the result view shows now, which is the last reversal.
            // Whitespace-only text counts as no result.
            val strResult = tvInvertedOrderResult.text.toString()
            val trimResult = strResult.trim()
            if (TextUtils.isEmpty(trimResult)) {
                // reuse one toast and only show it while the activity is alive
                val toastContext: Context = context
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(toastContext, "还没有转换结果！！！", Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText("还没有转换结果！！！")
                if (toastContext is Activity) {
                    if (!toastContext.isFinishing && !toastContext.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
            } else {
                copyTextContent(context, trimResult)
            }
        }
        tvInvertedOrderStart.setOnClickListener {
            val strInput = etInvertedOrder.text.toString()
            val trimInput = strInput.trim()
            if (TextUtils.isEmpty(trimInput)) {
                val toastContext: Context = context
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(
                        toastContext,
                        R.string.tip_number_code_input_find_key,
                        Toast.LENGTH_SHORT
                    )
                }
                // Another screen may have left a different message in the shared toast, so the
                // text is set again before each show.
                ToastHolder.toast?.setText(R.string.tip_number_code_input_find_key)
                if (toastContext is Activity) {
                    if (!toastContext.isFinishing && !toastContext.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }

            } else {
                LoadingDialogHelper.showDialog(activity)
                // The trimmed input is the single item. observeOn(io) moves the reversal in map
                // onto the IO scheduler.
                Flowable.just(trimInput)
                    .observeOn(Schedulers.io())
                    .map { text: String ->
                        // reverse the text character by character
                        var length = text.length
                        // The buffer is sized to the input length, which is also the output
                        // length.
                        val builder = StringBuffer(length)
                        // length is decremented before each read, so indices run from last to 0,
                        // and the loop breaks when it drops below 0. For example, "ab😀" has 4
                        // chars. Index 3 and the high half at 2 form a pair, then come 'b' and
                        // 'a', giving "😀ba".
                        do {
                            length--
                            if (length >= 0) {
                                // 代理对（如表情）两半按原顺序搬，不拆开
                                if (length > 0 && Character.isSurrogatePair(text[length - 1], text[length])) {
                                    // The high surrogate is appended before the low one, so an
                                    // emoji keeps its valid order. The extra decrement skips the
                                    // high half that has just been used.
                                    builder.append(text[length - 1]).append(text[length])
                                    length--
                                } else {
                                    builder.append(text[length])
                                }
                            } else {
                                break
                            }
                        } while (true)
                        builder.toString()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe{
                        // This runs on the main thread, so the TextView may be updated here.
                        LoadingDialogHelper.dismissDialog(activity)
                        tvInvertedOrderResult.text = it
                    }
            }
        }
    }

    override fun initViews() {
        etInvertedOrder = findViewById(R.id.et_inverted_order)
        tvInvertedOrderResult = findViewById(R.id.tv_inverted_order_result)
        tvInvertedOrderStart = findViewById(R.id.tv_inverted_order_start)
        tvInvertedOrderCopy = findViewById(R.id.tv_inverted_order_copy)
    }

    override fun initListeners() {
    }

    override fun initData() {
    }

}
