/*
 * Finds every case-insensitive occurrence of a key in a content text. It reports the count in a
 * dialog and shows the content with each match highlighted in red. The key and content travel as a
 * two-element array into findAllIndexes, which runs on an IO thread through subscribeOn. The match
 * indices come back on the main thread for both the dialog and the highlighting.
 */
package com.veldavo.smalltool.ui.activity.number

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.text.style.BackgroundColorSpan
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.dialogs.DialogHelper
import app.dialogs.LoadingDialogHelper
import app.dialogs.ToastHolder
import dialog.dismiss.DismissDialogListener
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @describe text key find
 */

class TextKeyFindActivity : BaseActivity() {

    private lateinit var etTextKeyFindKey: EditText
    private lateinit var etTextKeyFindContent: EditText
    private lateinit var tvTextKeyFindResult: TextView
    private lateinit var tvTextKeyFindStart: TextView

    /**
     * Finds every start index of the key (keyAndContent[0]) in the content (keyAndContent[1]), ignoring case.
     */
    private fun findAllIndexes(keyAndContent: Array<String>): List<Int> {
        val key = keyAndContent[0]
        val content = keyAndContent[1]
        val keySize = key.length
        // Starting at -keySize makes the first search begin at 0. Each later search begins at the
        // previous match plus keySize, so matches never overlap: "aa" in "aaaa" gives 0 and 2, not
        // 1. The caller rejects an empty key, because with keySize 0 the start index would never
        // advance.
        var indexStart = 0 - keySize
        val indices = ArrayList<Int>()
        do {
            // The third argument turns on ignoreCase. A match is always keySize chars long, so the
            // caller can use index + keySize as its end.
            indexStart = content.indexOf(key, indexStart + keySize, true)
            if (indexStart != -1) {
                indices.add(indexStart)
            }
        } while (indexStart != -1)
        return indices
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.layout_text_key_find
    }

    override fun initToolbar() {
        //set result can scroll
        tvTextKeyFindResult.movementMethod = ScrollingMovementMethod()
    }

    override fun initTitle() {
        tvTextKeyFindStart.setOnClickListener {
            // Both fields are trimmed, and the trimmed content is the exact string that is
            // searched and then highlighted.
            val key = etTextKeyFindKey.text.toString().trim()
            val content = etTextKeyFindContent.text.toString().trim()
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
                // reuse one toast and only show it while the activity is alive
                val toastContext: Context = context
                if (ToastHolder.toast == null) {
                    ToastHolder.toast = Toast.makeText(toastContext, "请完善查询基本内容后查询", Toast.LENGTH_SHORT)
                }
                ToastHolder.toast?.setText("请完善查询基本内容后查询")
                if (toastContext is Activity) {
                    if (!toastContext.isFinishing && !toastContext.isDestroyed) {
                        ToastHolder.toast?.show()
                    }
                } else {
                    ToastHolder.toast?.show()
                }
            } else {
                LoadingDialogHelper.showDialog(activity)
                // Index 0 holds the key and index 1 the content, the layout findAllIndexes
                // expects. subscribeOn(io) runs both the emission and the map on the IO scheduler.
                Flowable.just(Array<String>(2) { index ->
                    if (index == 0) key else content
                })
                    .subscribeOn(Schedulers.io(), true)
                    .map { t -> findAllIndexes(t) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        LoadingDialogHelper.dismissDialog(activity)
                        // The dialog appears even when the count is 0.
                        DialogHelper.MessageDialogBuilder(activity)
                            .setTitle(R.string.dialog_default_title)
                            .setMessage(
                                StringBuilder("关键字“$key”共计出现：").append(it.size)
                                    .toString() + "次。"
                            )
                            .setPositiveButton(
                                R.string.dialog_default_left,
                                DismissDialogListener()
                            ).create()

                        // Spans go on the same trimmed content that was searched, so each index
                        // lines up. If the content had leading whitespace, the highlighted text
                        // differs from the edit box.
                        val spanStr = SpannableStringBuilder(content)
                        val keySize = key.length
                        for (index in it) {
                            spanStr.setSpan(
                                BackgroundColorSpan(Color.RED),
                                index, index + keySize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        tvTextKeyFindResult.text = spanStr
                    }
            }
        }
    }

    override fun initViews() {
        etTextKeyFindKey = findViewById(R.id.et_text_key_find_key)
        etTextKeyFindContent = findViewById(R.id.et_text_key_find_content)
        tvTextKeyFindResult = findViewById(R.id.tv_text_key_find_result)
        tvTextKeyFindStart = findViewById(R.id.tv_text_key_find_start)
    }

    override fun initListeners() {
    }

    override fun initData() {
    }

}
