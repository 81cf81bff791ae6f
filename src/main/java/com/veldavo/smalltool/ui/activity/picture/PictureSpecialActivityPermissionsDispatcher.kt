/*
 * Opens the album only after both storage permissions are confirmed, either immediately or through
 * the result handler once the system request is answered.
 */
@file:JvmName("PictureSpecialActivityPermissionsDispatcher")

package com.veldavo.smalltool.ui.activity.picture

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

private const val REQUEST_OPENALBUM = 6

private val PERMISSION_OPENALBUM = arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")

fun PictureSpecialActivity.openAlbumWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENALBUM)) {
        openAlbum()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENALBUM, REQUEST_OPENALBUM)
    }
}

fun PictureSpecialActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // Only code 6 is handled, because this activity's request went out with that code and so
        // it identifies the reply.
        REQUEST_OPENALBUM -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openAlbum()
            }
        }
    }
}
