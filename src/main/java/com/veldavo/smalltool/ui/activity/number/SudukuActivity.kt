/*
 * Shows a sudoku grid view with two buttons, one to solve and one to reset. The solve button runs
 * the view's solve() on an IO thread behind a loading dialog, and shows a toast when solve()
 * returns false. The reset button clears all 81 cells. initTitle reads the lateinit views that
 * initViews binds, so initViews must run first.
 */
package com.veldavo.smalltool.ui.activity.number

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import app.dialogs.LoadingDialogHelper
import app.dialogs.ToastHolder
import com.veldavo.smalltool.R
import com.veldavo.smalltool.base.BaseActivity
import com.veldavo.smalltool.custom.CustomSudukuView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @describe suduku
 */

class SudukuActivity : BaseActivity() {

    private lateinit var tvNumberCodeSuduku: TextView
    private lateinit var tvNumberCodeReset: TextView
    private lateinit var customNumberCodeSuduku: CustomSudukuView

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.layout_suduku
    }

    override fun initToolbar() {

    }

    override fun initTitle() {
        tvNumberCodeSuduku.setOnClickListener {
            LoadingDialogHelper.showDialog(activity)
            // The single item only starts the chain. observeOn(io) moves the map, so solve() runs
            // off the main thread. Its Boolean result comes back on the main thread, where the
            // dialog is dismissed.
            Flowable.just(true)
                .observeOn(Schedulers.io())
                .map {
                    customNumberCodeSuduku.solve()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    LoadingDialogHelper.dismissDialog(activity)
                    if (!it) {
                        // reuse one toast and only show it while the activity is alive
                        val toastContext: Context = context
                        // ToastHolder holds one Toast that every screen here writes to. It is
                        // created once, and its text is set again on each use.
                        if (ToastHolder.toast == null) {
                            ToastHolder.toast = Toast.makeText(
                                toastContext,
                                R.string.tip_number_suduku_no_solution,
                                Toast.LENGTH_SHORT
                            )
                        }
                        ToastHolder.toast?.setText(R.string.tip_number_suduku_no_solution)
                        // The finishing and destroyed check applies only when the context is an
                        // Activity. Other contexts show the toast without it.
                        if (toastContext is Activity) {
                            if (!toastContext.isFinishing && !toastContext.isDestroyed) {
                                ToastHolder.toast?.show()
                            }
                        } else {
                            ToastHolder.toast?.show()
                        }
                    }
                }
        }
        tvNumberCodeReset.setOnClickListener {
            // 0..80 is inclusive, so it covers all 81 cells of the 9×9 grid. Each index clears
            // both the value and its flag.
            for (i in 0..80) {
                customNumberCodeSuduku.cellValues[i] = 0
                customNumberCodeSuduku.cellFlags[i] = false
            }
            // Writing the arrays does not redraw the view, so it is invalidated by hand.
            customNumberCodeSuduku.invalidate()
        }
    }

    override fun initViews() {
        tvNumberCodeSuduku = findViewById(R.id.tv_number_code_suduku)
        tvNumberCodeReset = findViewById(R.id.tv_number_code_reset)
        customNumberCodeSuduku = findViewById(R.id.custom_number_code_suduku)
    }

    override fun initListeners() {
    }

    override fun initData() {
    }

}
