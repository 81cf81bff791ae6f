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
        // the field, so an earlier one still on screen is closed first.
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (loadingDialog?.ownerActivity?.isDestroyed == false) {
                loadingDialog?.dismiss()
            }
            loadingDialog = CustomLoadingDialog(activity)
            loadingDialog?.ownerActivity = activity
            loadingDialog?.show()
        }
    }

    /**
     * 关闭加载对话框
     */
    fun dismissLoadingDialog(activity: Activity) {
        // The dismiss is skipped only for a destroyed activity, whose windows the system closes;
        // a finishing one still closes it. The field lets go of the dialog either way.
        if (!activity.isDestroyed) {
            if (loadingDialog != null) {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
            }
        }
        loadingDialog = null
    }
}
