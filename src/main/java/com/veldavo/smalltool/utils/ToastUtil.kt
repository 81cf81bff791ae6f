/*
 * Shows short toasts through one shared Toast object, reusing it so a new message replaces the
 * text of the current toast instead of queueing another. Both overloads take the same steps, and a
 * toast for an Activity that is finishing or destroyed is never shown.
 */
package com.veldavo.smalltool.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast

/**
 * @Description 功能描述：Toast工具类
 */

object ToastUtil {
    /**
     * Built from the context passed to the first call and kept for the object's whole lifetime.
     */
    private var mToast: Toast? = null

    fun showToast(context: Context, content: String) {
        if (mToast == null) {
            mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT)
        }

        mToast?.apply {
            setText(content)
        }

        when (context) {
            is Activity -> {
                if (!context.isFinishing && !context.isDestroyed) {
                    mToast?.show()
                }
            }
            else -> {
                mToast?.show()
            }
        }
    }

    /**
     * Same steps as the String overload, but content is a string resource id.
     */
    fun showToast(context: Context, content: Int) {
        if (mToast == null) {
            mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT)
        }

        mToast?.apply {
            setText(content)
        }

        when (context) {
            is Activity -> {
                if (!context.isFinishing && !context.isDestroyed) {
                    mToast?.show()
                }
            }
            else -> {
                mToast?.show()
            }
        }
    }

}
