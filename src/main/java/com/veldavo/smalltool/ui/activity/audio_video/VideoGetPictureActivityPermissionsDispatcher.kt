/*
 * Gates the video picker behind both storage permissions: it launches at once when both are held,
 * otherwise the system is asked and the picker opens only from the result handler after a grant.
 */
@file:JvmName("VideoGetPictureActivityPermissionsDispatcher")

package com.veldavo.smalltool.ui.activity.audio_video

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_LAUNCHVIDEOACTIVITY = 9

private val PERMISSION_LAUNCHVIDEOACTIVITY = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun VideoGetPictureActivity.launchVideoActivityWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_LAUNCHVIDEOACTIVITY)) {
        launchFileSelectActivity(this, 1003)
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_LAUNCHVIDEOACTIVITY, REQUEST_LAUNCHVIDEOACTIVITY)
    }
}

/**
 * Results carrying any other request code fall through the when and do nothing, so the activity
 * can route all of its permission results here.
 */
fun VideoGetPictureActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_LAUNCHVIDEOACTIVITY -> {
            // Both storage permissions must be granted; any denied entry skips the video picker
            // silently.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                launchFileSelectActivity(this, 1003)
            }
        }
    }
}
