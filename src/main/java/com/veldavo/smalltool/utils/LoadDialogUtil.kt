package com.veldavo.smalltool.utils

import android.app.Activity
import app.dialog.SizedDialog as CustomLoadingDialog

/**
 * 加载对话框的封装类
 */
class LoadDialogUtil private constructor() {
    companion object {
        val instance: LoadDialogUtil
            get() = LoadDialogUtilHolder.holder
    }

    /**
     * The holder is initialised on first access to instance. JVM class initialisation makes this
     * lazy creation happen once, even across threads.
     */
    private object LoadDialogUtilHolder {
        val holder = LoadDialogUtil()
    }

    private var loadingDialog: CustomLoadingDialog? = null

    /**
     * 显示加载对话框
     */
    fun showLoadingDialog(activity: Activity) {
        // Showing a window for a finishing or destroyed activity raises an exception, so the
        // dialog is skipped then. Each call creates a new dialog and keeps only the latest one in
        // the field.
        if (!activity.isFinishing && !activity.isDestroyed) {
            loadingDialog = CustomLoadingDialog(activity)
            loadingDialog?.show()
        }
    }

    /**
     * 关闭加载对话框
     */
    fun dismissLoadingDialog(activity: Activity) {
        // The dismiss is skipped for a finishing or destroyed activity. The field keeps its
        // reference after dismissing.
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (loadingDialog != null) {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
            }
        }
    }
}
