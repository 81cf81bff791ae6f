/*
 * Adds a storage-permission gate for AudioConvertActivity. openAudioWithPermissionCheck opens the
 * picker at once if both storage permissions are held, and otherwise requests them with code 0.
 * When the activity forwards a granted answer for that code, onRequestPermissionsResult opens the
 * picker.
 */
@file:JvmName("AudioConvertActivityPermissionsDispatcher")

package com.veldavo.smalltool.ui.activity.audio_video

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

// Extension function for AudioConvertActivity

private const val REQUEST_OPENAUDIO = 0

private val PERMISSION_OPENAUDIO = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun AudioConvertActivity.openAudioWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENAUDIO)) {
        openAudio()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENAUDIO, REQUEST_OPENAUDIO)
    }
}

fun AudioConvertActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENAUDIO -> {
            // verifyPermissions passes only if every entry is granted, so a partial denial also
            // leaves the picker closed.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                // permission was granted
                openAudio()
            }
        }
    }
}
