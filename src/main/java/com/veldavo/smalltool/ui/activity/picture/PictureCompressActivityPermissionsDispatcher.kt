/*
 * Guards opening the album for compression: with both storage permissions already held, openAlbum
 * runs directly; otherwise the request goes to the system and openAlbum runs later from the result
 * handler.
 */
@file:JvmName("PictureCompressActivityPermissionsDispatcher")

package com.veldavo.smalltool.ui.activity.picture

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_OPENALBUM = 4

private val PERMISSION_OPENALBUM = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun PictureCompressActivity.openAlbumWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENALBUM)) {
        openAlbum()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENALBUM, REQUEST_OPENALBUM)
    }
}

fun PictureCompressActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENALBUM -> {
            // There is no denied branch, so a refusal gives no feedback and the user must trigger
            // the check again.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openAlbum()
            }
        }
    }
}
