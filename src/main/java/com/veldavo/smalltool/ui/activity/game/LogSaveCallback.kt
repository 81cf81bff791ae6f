/*
 * Prints whether a background save of a board state succeeded.
 */
package com.veldavo.smalltool.ui.activity.game

import org.litepal.crud.callback.SaveCallback

public object LogSaveCallback : SaveCallback {
    override fun onFinish(success: Boolean) {
        println("进度保存情况 $success");
    }

}
