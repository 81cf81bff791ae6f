@file:JvmName("AudioRemoveActivityPermissionsDispatcher")

package com.veldavo.smalltool.ui.activity.audio_video

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

// Extension function for AudioRemoveActivity

private const val REQUEST_OPENVIDEO = 2

/**
 * Both storage permissions are needed; request code 2 separates this result from other requests.
 */
private val PERMISSION_OPENVIDEO = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun AudioRemoveActivity.openVideoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENVIDEO)) {
        launchFileSelectActivity(this, 1003)
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENVIDEO, REQUEST_OPENVIDEO)
    }
}

fun AudioRemoveActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENVIDEO -> {
            // Opens the video picker only if every requested permission was granted; a denial
            // does nothing.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                // permission was granted
                launchFileSelectActivity(this, 1003)
            }
        }
    }
}
