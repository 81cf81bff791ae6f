/*
 * Gates VideoConverGifActivity's file selection behind the read and write external-storage
 * permissions. If they are held, launchFileSelectActivity runs with request code 1003. Otherwise
 * they are requested with code 8, and the matching onRequestPermissionsResult makes the same
 * launch once all of them are granted.
 */
@file:JvmName("VideoConverGifActivityPermissionsDispatcher")

package com.veldavo.smalltool.ui.activity.audio_video

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

// Extension function for VideoConverGifActivity

private const val REQUEST_LAUNCHVIDEOACTIVITY = 8

private val PERMISSION_LAUNCHVIDEOACTIVITY = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun VideoConverGifActivity.launchVideoActivityWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_LAUNCHVIDEOACTIVITY)) {
        launchFileSelectActivity(this, 1003)
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_LAUNCHVIDEOACTIVITY, REQUEST_LAUNCHVIDEOACTIVITY)
    }
}

/**
 * Acts only on code 8, so answers to other permission requests that reach this function are
 * ignored; it runs only if the activity's own callback forwards here.
 */
fun VideoConverGifActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_LAUNCHVIDEOACTIVITY -> {
            // Opens the video picker only if every requested permission was granted; a denial does
            // nothing.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                // permission was granted
                launchFileSelectActivity(this, 1003)
            }
        }
    }
}
